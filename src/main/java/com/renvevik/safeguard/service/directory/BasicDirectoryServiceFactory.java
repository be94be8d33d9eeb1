package com.renvevik.safeguard.service.directory;

import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;
import org.meldeno.agent.service.directory.AgentDirectoryService;

/**
 * Service Factory for BasicDirectoryService
 * 
 * @see ServiceFactory
 */
public class BasicDirectoryServiceFactory implements ServiceFactory {

  /**
   * Returns the same instance of BasicDirectoryService for all calls to
   * this method during the life of the JVM.
   */
  public synchronized Service getService( ServiceProperties props )
    throws ServiceException, ServiceFailure {

    // props is ignored. _ds is static, so the new factory that ServiceLoader.loadService creates
    // on each call still returns the same directory.
    if ( _ds == null ) {
      _ds = new BasicDirectoryService();
    }
    return _ds;
  }

  static private AgentDirectoryService _ds;
}
