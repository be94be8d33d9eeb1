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
 * Aggregates the services that will be used by the Safeguard platform.
 */
public class ServiceContainer implements ServiceRoot {

  /**
   * Keyed by the Class each service reports from getServiceClass(), with the service as the value.
   * Hashtable rejects null keys and null values.
   */
  private final Map _serviceMap = new Hashtable();

  protected ServiceContainer() {

  }

  /**
   * Returns null when no service is registered under the AgentDirectoryService interface class.
   */
  public AgentDirectoryService getAgentDirectoryService() {
    return (AgentDirectoryService)_serviceMap.get(AgentDirectoryService.class);
  }

  public AgentNamingService getAgentNamingService() {
    return (AgentNamingService)_serviceMap.get(AgentNamingService.class);
  }

  public TransportSystem getTransportSystem() {
    return (TransportSystem)_serviceMap.get(TransportSystem.class);
  }

  /**
   * @see ServiceRoot
   */
  public Service getService( Class serviceClass ) throws ServiceException, ServiceFailure {
    return (Service)_serviceMap.get( serviceClass );
  }

  /**
   * @see ServiceRoot
   */
  public Service getService( ServiceProperties props )
  throws ServiceException, ServiceFailure {
    throw new RuntimeException( "Not yet implemented" );
  }

  /**
   * s must be non-null and must report a non-null service class. A service reporting a class
   * already present replaces the earlier one.
   */
  protected void addService( Service s ) {
    _serviceMap.put( s.getServiceClass(), s );
  }

  /**
   * Shuts down all contained services. For services derived from
   * ServiceObject, the close() method is called as well.
   */
  public synchronized void shutdown() {
    // Only ServiceObject instances get close(); other services are simply dropped. After clear(),
    // every getter returns null.
    Iterator i = _serviceMap.values().iterator();
    while ( i.hasNext() ) {
      Service s = (Service)i.next();
      disposeService( s );
    }
    _serviceMap.clear();
  }

  private void disposeService( Service s ) {
    if ( s instanceof ServiceObject ) {
      Syslog.debug(	this,
          new StringBuffer( "Shutting down service " )
          .append( s.getClass().getName() ).toString() );
      ( (ServiceObject)s ).close();
    }
  }
}
