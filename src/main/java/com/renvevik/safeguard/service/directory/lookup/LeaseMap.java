/*
 * Holds the leases this client currently owns, keyed by entry name, with every access synchronized
 * on the map so the renewal timer thread and caller threads can share it. Registration adds
 * leases, deregistration removes them, and the renewal task reads copies of expiring leases and
 * then writes new lease times back by name.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.Lease;
import com.renvevik.safeguard.lookup.LeaseList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LeaseMap {
    private final Map _map = new HashMap(3);

    public void clear()
    {
        synchronized (_map) {
            _map.clear();
        }
    }

    public void add(Lease lease)
    {
        synchronized (_map) {
            // A lease whose name is already present replaces the old one.
            _map.put(lease.getEntryName(), lease);
        }
    }

    public Lease remove(Entry entry)
    {
        synchronized (_map) {
            return (Lease) _map.remove(entry.getName());
        }
    }

    public void update(Lease lease)
    {
        synchronized (_map) {
            // Only names already in the map may be updated; an unknown name is rejected rather
            // than added.
            if (!_map.containsKey(lease.getEntryName())) {
                throw new IllegalArgumentException("Invalid entry");
            }
            _map.put(lease.getEntryName(), lease);
        }        
    }

    public LeaseList getExpiringBefore(long timeMs)
    {
        LeaseList leases = new LeaseList();

        synchronized (_map) {
            Iterator iterator = _map.values().iterator();
            while (iterator.hasNext()) {
                Lease l = (Lease) iterator.next();
                if (l.expiresBefore(timeMs)) {
                    // Clones go to the caller, so the remote renewal works on objects other than
                    // the ones stored here and runs outside the lock.
                    leases.add((Lease) l.clone());
                }
            }
        }
    
        return leases;
    }

    public LeaseList getLeaseList()
    {
        synchronized (_map) {
            return new LeaseList(_map.values());
        }
    }

    public void updateRenewed(LeaseList leases)
    {
        synchronized (_map) {
            for (int i = 0; i < leases.size(); i++) {
                // A name removed since the expiring list was taken, for example by a deregister
                // during the remote call, returns null and is skipped.
                Lease lease = (Lease) _map.get(leases.getEntryName(i));
                if (lease != null) {
                    lease.renew(leases.getLeaseTimeMs(i));
                }
            }
        }        
    }

}
