package com.renvevik.safeguard.service;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Base implementation of the service interface
 *
 */
public abstract class ServiceObject implements Service
{
	/**
	 * Returns the properties for this service.
	 * @return The service properties
	 * @throws ServiceException If error occurred with the service
	 * @throws ServiceFailure If error occurred with the environment
	 */
	public ServiceProperties getProperties() throws ServiceException, ServiceFailure
	{
		// Default is no properties, so callers must handle null. Subclasses override these hooks
		// as needed; close does nothing here, and ServiceContainer.shutdown calls it only on
		// ServiceObject subclasses.
		return null;
	}
	
	/**
	 * Set the service properties.
	 * @param props The service properties
	 * @throws ServiceException If error occurred with the service
	 * @throws ServiceFailure If error occurred with the environment
	 */
	public void setProperties(ServiceProperties props) throws ServiceException, ServiceFailure
	{
	}
	
	/**
	 * Service has been instructed to shutdown. This is an indication that no
	 * new requests sent to the service and that all resources held by the
	 * service are ready to be released by the garbage collector.
	 */
	public void close()
	{
	}
}
