package com.renvevik.safeguard.service;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Abstract superclass for all service implementations.
 * Provides support for the Safeguard Service lifecycle methods,
 * including the getProperties() and setProperties() methods, and
 * the close() method.
 */
public abstract class ServiceObject implements Service {

  /**
   * Default implementation simply returns <code>null</code>. Subclasses that
   * provide property support should implement this method properly.
   */
  public ServiceProperties getProperties()
  throws ServiceException, ServiceFailure {
    // Callers must expect null from any subclass that does not override this. Only subclasses of
    // this class get close() from ServiceContainer.shutdown().
    return null;
  }

  /**
   * Default implementation ignores the properties and effects no
   * changes. Subclasses that support setting properties after they have
   * been created should override this method.
   */
  public void setProperties( ServiceProperties props )
  throws ServiceException, ServiceFailure {
  }

  /**
   * Invoked to close/cleanup the service before it is discarded.
   */
  public void close() {
  }
}
