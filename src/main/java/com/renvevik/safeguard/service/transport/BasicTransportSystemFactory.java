/*
 * Factory for the transport system: each call builds a new BasicTransportSystem from the given
 * properties. Any construction failure propagates after the constructor has closed the transports
 * already loaded.
 */
package com.renvevik.safeguard.service.transport;

import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Service Factory for BasicTransportSystem
 * 
 * @see ServiceFactory
 */
public class BasicTransportSystemFactory implements ServiceFactory {

  public Service getService( ServiceProperties props )
    throws ServiceException, ServiceFailure {
    return new BasicTransportSystem( props );
  }
}
