package com.renvevik.safeguard.service;

import com.renvevik.log.Syslog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;
import org.meldeno.agent.service.ServiceRoot;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.naming.AgentNamingService;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * ServiceContainer implements the ServiceRoot interface.
 * 
 */
public class ServiceContainer implements ServiceRoot
{
	/**
	 * Keyed by Service.getServiceClass; Hashtable rejects null keys and values, so adding a
	 * service with no class throws NullPointerException.
	 */
	private final Map _serviceMap = new Hashtable();
	
	/**
	 * Constructor
	 */
	protected ServiceContainer()
	{
	}
	
	public AgentDirectoryService getAgentDirectoryService()
	{
		// The class is resolved by name once and cached in a static field; returns null when no
		// service is registered under it.
		return (AgentDirectoryService)_serviceMap.get(
				agentDirectoryServiceClass != null ? agentDirectoryServiceClass
						 						   : (agentDirectoryServiceClass = ServiceContainer.classForName(AgentDirectoryService.class.getName())));
	}
	
	public AgentNamingService getAgentNamingService()
	{
		return (AgentNamingService)_serviceMap.get(
				agentNamingServiceClass != null ? agentNamingServiceClass
												: (agentNamingServiceClass = ServiceContainer.classForName(AgentNamingService.class.getName())));		
	}
	
	public TransportSystem getTransportSystem()
	{
		return (TransportSystem)_serviceMap.get(
				transportSystemClass != null ? transportSystemClass
											 : (transportSystemClass = ServiceContainer.classForName(TransportSystem.class.getName())));
	}

	/**
	 * Returns null when no service is registered under the class.
	 */
	public Service getService(Class serviceClass)
			throws ServiceException, ServiceFailure
	{
		return (Service)_serviceMap.get(serviceClass);
	}
	
	public Service getService(ServiceProperties props) throws ServiceException, ServiceFailure
	{
		throw new RuntimeException("Not yet implemented");
	}
	
	/**
	 * A later service with the same class replaces the earlier one.
	 */
	protected void addService(Service service)
	{
		_serviceMap.put(service.getServiceClass(), service);
	}

	
	/**
	 * Close all services.
	 */
	public synchronized void shutdown()
	{
		// Only ServiceObject instances are closed; others are just dropped. The map is cleared
		// afterwards, so every getter returns null after shutdown.
		Iterator it = _serviceMap.values().iterator();
		while (it.hasNext()) {
			disposeService((Service)it.next());
		}
		_serviceMap.clear();
	}
	
	private void disposeService(Service service)
	{
		if (service instanceof ServiceObject) {
			Syslog.debug(this, "Shutting down service "+service.getClass().getName());
			((ServiceObject)service).close();
		}
	}
	
    static Class classForName(String string)
    {
        try
        {
            return Class.forName(string);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked ClassNotFoundException into an unchecked error.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
    /**
     * Shared by all containers; a concurrent first lookup only repeats the resolution.
     */
    static Class agentDirectoryServiceClass;
    static Class agentNamingServiceClass;
    static Class transportSystemClass;
}
