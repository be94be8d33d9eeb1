/*
 * Factory for the naming service: every call builds a new BasicNamingService, whose names come
 * from a new VMID each time. The properties argument is never read.
 */
package com.renvevik.safeguard.service.naming;

import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Service Factory for BasicNamingService
 * 
 * @see ServiceFactory
 */
public class BasicNamingServiceFactory implements ServiceFactory {

  /**
   * props is ignored.
   */
  public Service getService( ServiceProperties props )
    throws ServiceException, ServiceFailure {
    return new BasicNamingService();
  }
}
