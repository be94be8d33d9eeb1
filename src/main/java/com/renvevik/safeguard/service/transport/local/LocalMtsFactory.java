/*
 * Hands out one LocalMts shared by all callers, creating it lazily on the first request; the lock
 * on the factory class keeps concurrent first calls from building two instances, and the
 * properties are ignored.
 */
package com.renvevik.safeguard.service.transport.local;

import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

public class LocalMtsFactory implements ServiceFactory {
    private static LocalMts _localMts;
    
    public Service getService(ServiceProperties props) 
    	throws ServiceException, ServiceFailure {
        synchronized (this.getClass()) {
            if (_localMts == null) {
                _localMts = new LocalMts();
            }
            return _localMts;
        }
    }
}
