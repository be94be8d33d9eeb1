/*
 * A periodic timer job that renews leases before they run out. Each run takes copies of the leases
 * expiring before a threshold from the shared LeaseMap and renews them in one remote call. It then
 * feeds that call's duration into DynamicRTT and writes the new lease times back into the map.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.lookup.LeaseList;
import com.renvevik.safeguard.lookup.LookupException;
import com.renvevik.safeguard.lookup.remote.RemoteLookup;

import java.io.IOException;
import java.util.TimerTask;

class LeaseRenewalTask extends TimerTask {  
    private final LeaseMap _leaseMap;
    private final RemoteLookup _remote;
    private final DynamicRTT _rtt;
    private final long _renewPeriodMs;

	public LeaseRenewalTask(LeaseMap leaseMap, RemoteLookup remote, long renewPeriodMs)
    {
        _leaseMap = leaseMap;
        _remote = remote;
        _renewPeriodMs = renewPeriodMs;

        _rtt = new DynamicRTT();
	}

	public void run()
    {
        // Every exception is caught and logged, because an exception escaping a TimerTask ends the
        // Timer thread and stops all later renewals.
        try {
            renewLeases();
        } catch (Exception e) {
            Syslog.error(this, "Lease renewal task failed", e);
		}
	}

    private void renewLeases() throws LookupException, IOException
    {
        // The threshold is now plus one period minus the current margin: with a 25000 ms period
        // and a 10000 ms margin, leases expiring within the next 15000 ms are renewed.
        LeaseList leases = _leaseMap.getExpiringBefore(getNextRenewTimeMs() - _rtt.getValue());
            
        if (leases.size() > 0) {
            performRenew(leases);
            _leaseMap.updateRenewed(leases);
        }
    }

    private long getNextRenewTimeMs()
    {
        return System.currentTimeMillis() + _renewPeriodMs;
    }
    
    private void performRenew(LeaseList leases) throws LookupException, IOException
    {
        Syslog.debug(this, "Renewing leases");
        long startTimeMs = System.currentTimeMillis();
        // If the remote call throws, no sample is recorded and the map is not updated.
        _remote.renew(leases);
        _rtt.addRtt(System.currentTimeMillis() - startTimeMs);
        Syslog.debug(this, "Renewal done");
    }

}
