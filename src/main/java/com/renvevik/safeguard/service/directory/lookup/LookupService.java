/*
 * Implements the agent directory on top of a remote lookup server, translating agent descriptions
 * to and from lookup entries. Registration gets a lease from the server and stores it in a
 * LeaseMap shared with a daemon Timer, which runs LeaseRenewalTask to renew leases before they
 * lapse. Deregister and modify keep the local map in step with the server. close stops the timer,
 * cancels any leases still held, and then closes the connection.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.Lease;
import com.renvevik.safeguard.lookup.LeaseList;
import com.renvevik.safeguard.lookup.LookupException;
import com.renvevik.safeguard.lookup.NameBoundException;
import com.renvevik.safeguard.lookup.NameNotFoundException;
import com.renvevik.safeguard.lookup.remote.RemoteLookup;
import com.renvevik.safeguard.service.ServiceObject;
import com.renvevik.safeguard.service.directory.BasicAgentDescription;
import com.renvevik.safeguard.acl.AclAgentName;

import java.util.Iterator;
import java.util.Timer;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.directory.AlreadyRegisteredException;
import org.meldeno.agent.service.directory.DirectoryFailure;
import org.meldeno.agent.service.directory.NotRegisteredException;
import org.meldeno.agent.service.directory.SearchException;

public class LookupService extends ServiceObject implements AgentDirectoryService {

    private RemoteLookup _remote;
    private LeaseMap _leaseMap;
    private long _leaseTimeMs;
    private Timer _timer;

    public LookupService(String host, int port, int leaseTimeMs)
    {
        _remote = new RemoteLookup(host, port);
        // Remote calls time out after half the lease time, for example 15000 ms for a 30000 ms
        // lease.
        _remote.setTimeout(leaseTimeMs / 2);
        _leaseMap = new LeaseMap();
        _leaseTimeMs = leaseTimeMs;

        // a lease time of 0 means no renewal
        if (_leaseTimeMs != 0) {
            startRenewal();
        }
    }

    private void startRenewal()
    {
        // Renewal runs 5000 ms ahead of each lease period, so a 30000 ms lease gives a 25000 ms
        // period. A lease time of 5000 ms or less gives a non-positive period, which
        // Timer.schedule rejects with IllegalArgumentException.
        long renewPeriodMs = _leaseTimeMs - 5000;
    
        // A daemon timer does not keep the JVM alive; the first run comes after 5000 ms.
        _timer = new Timer(true);
        _timer.schedule(new LeaseRenewalTask(_leaseMap, _remote, renewPeriodMs), 5000, renewPeriodMs);
    }

    public void close()
    {
        // The timer is cancelled first so that no renewal runs while leases are being cancelled.
        // The remote cancel must come before both closing the connection and clearing the map,
        // because it reads the map and uses the connection.
        if (_timer != null) {
            _timer.cancel();
        }
        ensureRemoteCancel();
        _remote.close();
        _leaseMap.clear();
    }

    public AgentDescription createAgentDescription()
    {
        return new BasicAgentDescription();
    }

    public void register(AgentDescription desc) throws AlreadyRegisteredException,
        DirectoryFailure
    {
        AgentName name = desc.getAgentName();
        
        if (name == null) {
            throw new DirectoryFailure("AgentName is empty");
        }

        try {
            Entry e = desc2entry(desc);
            // The lease from the server goes into the map so the renewal task keeps it alive; if
            // the remote call throws, nothing is stored.
            Lease l = _remote.register(e, _leaseTimeMs);
            _leaseMap.add(l);
    
            Syslog.debug(this, e.getName() + " registered");
    
        } catch (NameBoundException e) {
            throw new AlreadyRegisteredException(name.toString());
          
        } catch (Exception e) {
            throw new DirectoryFailure(name.toString(), e);
        }
    }
    
    public void deregister(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure
    {
        AgentName name = desc.getAgentName();

        if (name == null) {
            throw new DirectoryFailure("AgentName is empty");
        }

        try {
            Entry e = desc2entry(desc);
            // The local lease is removed before the remote unregister, so the renewal task stops
            // picking it up even if the remote call fails.
            Lease l = _leaseMap.remove(e);
            _remote.unregister(l);
    
            Syslog.debug(this, e.getName() + " unregistered");
            
        } catch (NameNotFoundException e) {
            throw new NotRegisteredException(name.toString());
            
        } catch (Exception e) {
            throw new DirectoryFailure(name.toString(), e);
        }
    }

    public void modify(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure
    {
        AgentName name = desc.getAgentName();

        if (name == null) {
            throw new DirectoryFailure("AgentName is empty");
        }

        try {
            Entry e = desc2entry(desc);
        
            // A fresh lease carries the full lease time. The server is updated first; the local
            // update then throws IllegalArgumentException for a name not in the map, which reaches
            // the caller as DirectoryFailure.
            Lease l = new Lease(e, _leaseTimeMs);
            _remote.update(l);
            _leaseMap.update(l);

            Syslog.debug(this, e.getName() + " updated");
            
        } catch (NameNotFoundException e) {
            throw new NotRegisteredException(name.toString());
            
        } catch (Exception e) {
            throw new DirectoryFailure(name.toString(), e);
        }
    }

    public AgentDescription[] search(AgentDescription desc) throws
        SearchException, DirectoryFailure
    {
        return search(desc, Integer.MAX_VALUE);
    }

    public AgentDescription[] search(AgentDescription desc, int maxCount)
            throws SearchException, DirectoryFailure
    {
        try {
            Entry e = desc2entry(desc);
        
            // maxCount is passed to the server as the result limit; the one-argument overload
            // passes Integer.MAX_VALUE.
            Entry n[] = _remote.search(e, maxCount);
            
            AgentDescription result[] = new AgentDescription[n.length];
            for (int i = 0; i < n.length; i++) {
                result[i] = entry2desc(n[i]);
            }

            return result;

        } catch (LookupException e) {
            throw new SearchException("Search directory failed", e);
            
        } catch (Exception e) {
            throw new DirectoryFailure("Search directory failed", e);
        }
    }

    protected void finalize() throws Throwable
    {
        // Calls close if the collector finalizes this object, so leases left registered are
        // cancelled even without an explicit close.
        close();
    }

    public Class getServiceClass()
    {
        return AgentDirectoryService.class;
    }

    private void ensureRemoteCancel()
    {
        // Failures are only logged, so close still goes on to close the connection and clear the
        // map.
        try {
            LeaseList list = _leaseMap.getLeaseList();
            if (list.size() > 0) {
                _remote.cancel(list);
                Syslog.debug(this, "Remaining leases (" + list.size() + ") cancelled");
            }
        } catch (Exception e) {
            Syslog.warn(this, "Cancel remote leases failed", e);
        }
    }

    private static Entry desc2entry(AgentDescription desc)
    {
        // A missing agent name becomes an empty entry name. register, deregister and modify reject
        // that case before calling here, but search does not.
        String name = (desc.getAgentName() != null) ? desc.getAgentName().toString() : "";
        Entry e = new Entry(name);

        if (desc.getLocator() != null) {
            // The locator is stored as the locator attribute; because the key loop runs
            // afterwards, a description key named locator overwrites it.
            e.setAttribute("locator", desc.getLocator().toString());
        }

        Iterator keys = desc.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = desc.get(key);
            // Null values are kept as null attributes rather than dropped.
            if (value != null) {
                e.setAttribute(key, value.toString());
            } else {
                e.setAttribute(key, null);
            }
        }
        
        return e;
    }
    
    private static AgentDescription entry2desc(Entry e)
    {
        AgentDescription desc = new BasicAgentDescription();

        desc.setAgentName(new AclAgentName(e.getName()));
        
        String locStr = e.getAttribute("locator");
        if (locStr != null) {
            // The locator attribute is parsed back into a locator object; the loop below then
            // copies, as a string value, every attribute name the entry yields.
            desc.setLocator(AclLocator.parseLocator(locStr));
        }
        
        Iterator keys = e.getAttributeNames();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            desc.set(key, e.getAttribute(key));
        }
        
        return desc;
    }
}
