package com.renvevik.safeguard.service.spi;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Creates a service from the platform properties. ServiceLoader needs a public no-argument
 * constructor.
 */
public interface ServiceFactory {
  public Service getService( ServiceProperties props )
    throws ServiceException, ServiceFailure;
}
