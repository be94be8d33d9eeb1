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
 * Loads the <I>standard</I> Safeguard services, as well as any custom
 * services declared in the properties passed to this Loader when invoked.
 *
 */
public class ServiceLoader implements ServiceConstants {

  private ServiceProperties _props;

  public ServiceLoader( ServiceProperties props ) {
    _props = props;
  }

  /**
   * Loads the standard set of platform services declared in the ServiceProperties
   * object that was passed to the constructor.
   *
   * @return a ServiceRoot instance containing the standard services.
   */
  public ServiceContainer loadServices() throws ServiceException, ServiceFailure {
    // Standard services are added first, so a custom service reporting the same service class
    // replaces the standard one.
    ServiceContainer cont = new ServiceContainer();
    // A failure in any standard service propagates, and no container is returned. Custom service
    // failures are only logged.
    cont.addService( loadNamingService() );
    cont.addService( loadDirectoryService() );
    cont.addService( loadTransportSystem() );
    loadCustomServices(cont); //for each additional SERVICE_KEY key, load the service
                              //into the container.
    return cont;
  }


  private AgentNamingService loadNamingService() throws ServiceException, ServiceFailure {
    // loading naming service
    // reading properties for naming service setting
    String factoryClass = (String)_props.get( "service/naming/factory" );

    // set default naming service factory class
    if( factoryClass == null ){
      factoryClass = 	"com.renvevik.safeguard.service.naming.BasicNamingServiceFactory";
    }
    //load the service via loadService() method
    AgentNamingService namingService = (AgentNamingService) loadService( factoryClass, _props );
    return namingService;
  }

  private AgentDirectoryService loadDirectoryService() throws ServiceException, ServiceFailure {
    // loading directory service
    // reading properties for directory service setting
    String factoryClass = (String)_props.get( "service/directory/factory" );
    // set default directory service factory class
    if( factoryClass == null ){
      factoryClass = "com.renvevik.safeguard.service.directory.lookup.LookupDirectoryServiceFactory";
    }
    //load the service via loadService() method
    AgentDirectoryService dirService = (AgentDirectoryService) loadService( factoryClass, _props );
    return dirService;
  }

  private TransportSystem loadTransportSystem() throws ServiceException, ServiceFailure {
    // loading transport system
    // reading properties for transport system setting
    String factoryClass = (String)_props.get( "service/transport/factory" );
    // set default transport system factory class
    if( factoryClass == null ){
      factoryClass = "com.renvevik.safeguard.service.transport.BasicTransportSystemFactory";
    }
    //load the service via loadService() method
    TransportSystem tns = (TransportSystem) loadService( factoryClass, _props );
    return tns;
  }

  private void loadCustomServices( ServiceContainer container) {
    // Each key is cast to String, so every key in the properties must be a String.
    Iterator i = _props.keys();
    while ( i.hasNext() ) {
      String key = (String)i.next();
      if ( isCustomServiceKey( key ) ) {
        String factoryClass = (String)_props.get( key );
        loadCustomService( container, factoryClass );
      }
    }
  }

  private void loadCustomService(ServiceContainer container, String factoryClass) {
    try {
      // Errors caught as JasException are logged and the remaining keys still load. Any other
      // exception propagates out of loadServices().
      Service s = loadService( factoryClass, _props );
      container.addService( s );
    }
    catch ( JasException se ) {
      //Skip over individual errors in custom service loading
      Syslog.warn( this, new StringBuffer("Error loading custom service ").append(factoryClass).toString() );
    }
  }

  /**
   * Instantiates a Service using the indicated ServiceFactory class name,
   * and invoking the factory's <code>getService</code> method using
   * the given ServiceProperties object.
   */
  public static Service loadService(String factoryClass, ServiceProperties props )
  throws ServiceException, ServiceFailure {
    // Each call creates a new factory, so a factory that must hand out one service keeps it in a
    // static field, as BasicDirectoryServiceFactory does. The factory class needs a public
    // no-argument constructor.
    Service service = null;
    try {
      Class c = Class.forName( factoryClass );
      // A ClassCastException here means the class does not implement ServiceFactory.
      ServiceFactory fac = (ServiceFactory)c.newInstance();
      service = fac.getService(props);
    } catch(ClassNotFoundException e) {
      throw new ServiceException(	new StringBuffer(
        "Service factory class ").append(factoryClass)
      .append(" not found").toString());
    } catch(ClassCastException e) {
      throw new ServiceException(	new StringBuffer("Class ").append(factoryClass)
      .append(" is not a valid service factory class").toString());
    } catch(IllegalAccessException e) {
      throw new ServiceException(	new StringBuffer(
        "Access to service factory ").append(factoryClass)
      .append(" denied").toString());
    } catch(InstantiationException e) {
      throw new ServiceException(	new StringBuffer("Service factory ")
      .append(factoryClass).append(" could not be loaded").toString());
    }
    // Whatever the factory returns, null included, is passed on unchecked.
    return service;
  }

  /**
   * These keys are handled by the dedicated loaders, and isCustomServiceKey excludes them so they
   * are not loaded twice.
   */
  private static final Set KeyServices = new HashSet();

  static {
    KeyServices.add( "service/naming/factory" );
    KeyServices.add( "service/directory/factory" );
    KeyServices.add( "service/transport/factory" );
  }

  // a custom key has the form "service/<name>/factory" and is not a standard key
  private static boolean isCustomServiceKey( String key ) {
    // The first '/' after "service/" (searched from index 8) must be the one starting "/factory"
    // at length-8, so the name cannot contain '/'. For "service/foo/factory", length 19, the slash
    // is at 11 = 19-8, so it is accepted. For "service/a/b/factory", the slash is at 9, so it is
    // rejected.
    return !KeyServices.contains( key ) &&
    key.startsWith("service/") &&
    key.endsWith("/factory") &&
    key.indexOf('/', 8) == key.length() - 8;
  }
}
