/*
 * Builds the lookup directory service from three properties under "service/directory/lookup/":
 * hostName (default "localhost"), port (default LookupServer.DefaultLookupPort) and leaseTimeMs
 * (default 180000). Malformed numbers are logged with Syslog.warn and replaced by defaults rather
 * than rejected. Any exception raised while reading the properties or constructing LookupService
 * reaches the caller as a ServiceFailure.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.lookup.remote.LookupServer;
import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

public class LookupDirectoryServiceFactory implements ServiceFactory {
    public static final int MIN_LEASING_TIME_MS = 90000; // 1,5 min
    public static final int DEF_LEASING_TIME_MS = 180000;// 3 min 
    
    public LookupDirectoryServiceFactory()
    {
    }
    
    public Service getService(ServiceProperties props)
        throws ServiceException, ServiceFailure
    {
        String hostName;
        int port;
        int leaseTimeMs;
        
        // The broad catch also turns a null props (NullPointerException from props.get) or a
        // non-String property value (ClassCastException) into a ServiceFailure.
        try {

            hostName = getServerHost(props);
            port = getServerPort(props);
            leaseTimeMs = getLeaseTime(props);
            
            return new LookupService(hostName, port, leaseTimeMs);
            
        } catch (Exception e) {
            throw new ServiceFailure("Error creating lookup agent directory service", e);
        }
    }

    private String getServerHost(ServiceProperties props)
    {
        // Only a missing key falls back to "localhost"; an empty string is passed on unchanged.
        String hostName = (String) props.get("service/directory/lookup/hostName");

        if (hostName == null) {
            hostName = "localhost";
        }
        
        return hostName;
    }

    private int getServerPort(ServiceProperties props)
    {
        // Fallback when the property is absent or not an integer. The parsed value is not
        // range-checked.
        int port = LookupServer.DefaultLookupPort;

        String portStr = (String) props.get("service/directory/lookup/port");
        if (portStr != null) {
            try {
                
                // For "abc", parseInt throws, port keeps the default, and the warning names that
                // default.
                port = Integer.parseInt(portStr);
                
            } catch (NumberFormatException e) {
                Syslog.warn(this, "Invalid port number " + portStr + ". Using default port " + port);
            }
        }

        return port;
    }    

    /**
     * Always returns at least 90000. For example, "120000" gives 120000, while "60000", "0" and
     * "abc" each give 180000, each with a warning.
     */
    public int getLeaseTime(ServiceProperties props)
    {
        int leaseTimeMs = DEF_LEASING_TIME_MS;
        
        String leaseTimeStr = (String) props.get("service/directory/lookup/leaseTimeMs");
        if (leaseTimeStr != null) {
            try {
                
                leaseTimeMs = Integer.parseInt(leaseTimeStr);
                // Values below 90000, including 0 and negatives, fall back to the default 180000
                // rather than to the minimum. So the "no renewal" lease time of 0 cannot be
                // configured through this factory.
                if (leaseTimeMs < MIN_LEASING_TIME_MS) {
                    Syslog.warn(this, "Too small leasing time value " + leaseTimeStr + ". Using default value " + DEF_LEASING_TIME_MS + " [ms]");
                    leaseTimeMs = DEF_LEASING_TIME_MS;
                }
                
            } catch (NumberFormatException e) {
                // parseInt threw before the assignment, so leaseTimeMs still holds 180000, which
                // is the value the message reports.
                Syslog.warn(this, "Invalid leasing time value " + leaseTimeStr + ". Using default value " + leaseTimeMs + " [ms]");
            }
        }
        
        return leaseTimeMs;
    }
}
