package com.renvevik.safeguard.service;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.service.spi.ServiceFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.meldeno.agent.JasException;
import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.naming.AgentNamingService;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * Loads the various service factories into the given service container.
 *
 */
public class ServiceLoader implements ServiceConstants
{
	private ServiceProperties _props;
	
	/**
	 * Key services are loaded by their own methods and skipped by the custom scan so they are not
	 * loaded twice.
	 */
	private static final Set KeyServices = new HashSet();
	
	static {
		KeyServices.add("service/naming/factory");
		KeyServices.add("service/directory/factory");
		KeyServices.add("service/transport/factory");
	}
	
	/**
	 * Constructor
	 * @param props The service properties
	 */
	public ServiceLoader(ServiceProperties props)
	{
		_props = props;
	}
	
	/**
	 * Naming, directory and transport load first; a failure in any of them throws and no container
	 * is returned, whereas custom service failures are only logged.
	 */
	public ServiceContainer loadServices() throws ServiceException, ServiceFailure
	{
		ServiceContainer container = new ServiceContainer();
		
		container.addService(loadNamingService());
		container.addService(loadDirectoryService());
		container.addService(loadTransportSystem());
		
		// Load any other services
		loadCustomServices(container);
		
		return container;
	}
	
	private AgentNamingService loadNamingService()
			throws ServiceException, ServiceFailure
	{
		// An absent key falls back to the default factory class.
		String factory = (String)_props.get("service/naming/factory");
		
		if (factory == null)
			// Use the default implementation
			factory = "com.renvevik.safeguard.service.naming.BasicNamingServiceFactory";
		
		return (AgentNamingService)loadService(factory, _props);
	}

	private AgentDirectoryService loadDirectoryService()
			throws ServiceException, ServiceFailure
	{
		String factory = (String)_props.get("service/directory/factory");
		
		if (factory == null)
			// Use the default implementation
			factory = "com.renvevik.safeguard.service.directory.lookup.LookupDirectoryServiceFactory";
		
		return (AgentDirectoryService)loadService(factory, _props);
	}

	private TransportSystem loadTransportSystem()
			throws ServiceException, ServiceFailure
	{
		String factory = (String)_props.get("service/transport/factory");
		
		if (factory == null)
			// Use the default implementation
			factory = "com.renvevik.safeguard.service.transport.BasicTransportSystemFactory";
		
		return (TransportSystem)loadService(factory, _props);
	}
	
	private void loadCustomServices(ServiceContainer container)
	{
		Iterator it = _props.keys();
		
		while (it.hasNext()) {
			String key = (String)it.next();
			
			if (isCustomServiceKey(key))
				loadCustomService(container, (String)_props.get(key));
		}
	}
	
	/**
	 * A failure reported as JasException is logged and skipped, so one bad custom factory does not
	 * stop the others.
	 */
	private void loadCustomService(ServiceContainer container, String factory)
	{
		try {
			container.addService(loadService(factory, _props));
		}
		catch (JasException e) {
			Syslog.warn(this, "Error loading custom service "+factory);			
		}
	}
	
	
	/**
	 * Load a service factory of the given class.
	 * @param factoryClass The factory class
	 * @param props The service properties
	 * @return The Service instance
	 * @throws ServiceException Thrown if service factory class specified
	 * 		   is not one of the supported factory types
	 * @throws ServiceFailure Thrown if service was not loaded due to
	 * 		   environment error 
	 */
	public static Service loadService(String factoryClass, ServiceProperties props)
			throws ServiceException, ServiceFailure
	{
		try {
			Class clss = Class.forName(factoryClass);
			
			// The factory needs an accessible no-argument constructor; a class that is not a
			// ServiceFactory fails this cast and becomes a ServiceException.
			ServiceFactory factory = (ServiceFactory)clss.newInstance();
			
			return factory.getService(props);
		}
		catch (ClassNotFoundException e) {
			throw new ServiceException("Service factory class "+factoryClass+" not found");
		}
		catch (ClassCastException e) {
			throw new ServiceException("Class "+factoryClass+" is not a valid service factory class");
		}
		catch (IllegalAccessException e) {
			throw new ServiceException("Access to service factory "+factoryClass+" denied");
		}
		catch (InstantiationException e) {
			throw new ServiceException("Service factory "+factoryClass+" could not be loaded");
		}
	}

	// Matches keys of the form "service/<name>/factory" other than the key services
	private static boolean isCustomServiceKey(String key)
	{
		// "service/" is 8 characters, so the next slash must be the one starting "/factory":
		// "service/x/factory" matches, "service/a/b/factory" and "service/factory" do not.
		return !KeyServices.contains(key) && key.startsWith("service/") &&
			   key.endsWith("/factory") &&
			   key.indexOf('/', 8) == key.length()-8;
	}
}
