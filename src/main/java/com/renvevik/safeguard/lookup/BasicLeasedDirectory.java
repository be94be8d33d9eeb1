/*
 * Keeps directory entries wrapped in leases, keyed by entry name. The constructor starts a
 * low-priority daemon thread that wakes every ten seconds and removes expired leases, locking the
 * same map that every directory operation locks. Searches return matches ordered by expiry, with
 * never-expiring leases first. close stops that thread before discarding the map, and a second
 * close returns at once.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.log.Syslog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic leased directory implementation. Expired leases are removed
 * periodically by a background thread.
 */
public class BasicLeasedDirectory implements LeasedDirectory 
{
	/**
	 * Pause between expiry sweeps, so an entry may outlive its lease by up to ten seconds.
	 */
	private final static int EXPIRATION_INTERVAL_MS = 1000*10;

	private Map			_dir;
	private Expirator	_expirator;

	public BasicLeasedDirectory()
	{
		_dir = new HashMap();
		startExpirator();
	}

	public void close()
	{
        if (_dir == null) return;
		stopExpirator();
		_dir = null;
	}

	public void register(Entry e, long leaseMs)
		throws NameBoundException
	{
		String name = e.getName();
		synchronized (_dir) {
			if (_dir.containsKey(name))
				throw new NameBoundException(name);
			// A leaseMs of Lease.FOREVER (0) never expires; any other value sets expiry to now
			// plus leaseMs.
			_dir.put(name, new Lease(e, leaseMs));
		}
		Syslog.debug(this, "Registered " + name);
	}
	
	public void renew(String name, long leaseMs)
		throws NameNotFoundException
	{
		synchronized (_dir) {
			Lease l = (Lease)_dir.get(name);
			if (l == null) throw new NameNotFoundException(name);
			// Renewal restarts the lease from now rather than extending the old expiry.
			l.renew(leaseMs);
		}
		Syslog.debug(this, "Renewed " + name);
	}
   
   public void update(Entry e, long leaseMs)
      throws NameNotFoundException 
   {
      String name = e.getName();
      synchronized (_dir) {
         Lease l = (Lease)_dir.get(name);
         if (l == null) throw new NameNotFoundException(name);
         l.update(e, leaseMs);
      }
      Syslog.debug(this, "Updated " + name);
   }
   
   public void unregister(Entry e)
		throws NameNotFoundException 
	{
		String name = e.getName();
		synchronized (_dir) {
			if (!_dir.containsKey(name))
				throw new NameNotFoundException(name);
			_dir.remove(name);
		}
		Syslog.debug(this, "Unregistered " + name);
	}

	/**
	 * Names that are not present are skipped silently, unlike in unregister; the logged count is
	 * keys.length, not the number actually removed.
	 */
	public void cancel(String[] keys)
	{
		synchronized (_dir) {
			for (int i=0; i<keys.length; i++)
				_dir.remove(keys[i]);
		}
		Syslog.debug(this, "Cancelled set of " + keys.length + " keys");
	}

	public Entry[] search(Entry template)
		throws SearchException
	{
		return search(template, Integer.MAX_VALUE);
	}

	public Entry[] search(Entry t1, int maxMatches)
		throws SearchException 
	{
		List list = new ArrayList();
        synchronized (_dir) {
		   for (Iterator i=_dir.values().iterator(); i.hasNext();) {
			  Lease l2 = (Lease)i.next();
		      Entry e2 = l2.getEntry();
			  if (match(t1, e2)) list.add(l2);
		   }
		}
		// Sorting happens outside the lock on the copied leases, and maxMatches is applied
		// afterwards, so the longest-lived matches are kept.
		Collections.sort(list, new LeaseComparator());
		int size = Math.min(list.size(), maxMatches);
		Entry[] sorted = new Entry[size];
		for (int i=0; i<size; i++)
			sorted[i] = ((Lease)list.get(i)).getEntry();
		return sorted;
	}

	private boolean match(Entry t1, Entry e2) {
	   if (t1 == null) return true;
	   for (Iterator i = t1.getAttributeNames(); i.hasNext();) {
	      String aName = (String)i.next();
		  Object v1 = t1.getAttribute(aName);
		  Object v2 = e2.getAttribute(aName);
		  if (!v1.equals(v2)) return false;
	   }
	   return true;
	}

	private void startExpirator()
	{
		_expirator = new Expirator(this);
		_expirator.start();
	}

	private void stopExpirator()
	{
		try {
			_expirator.interrupt();
			// Waits at most two seconds for the thread after interrupting it; re-setting the
			// caller's interrupt flag keeps that interrupt visible.
			_expirator.join(1000*2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			_expirator = null;
		}
	}

	/**
	 * Orders leases that never expire first, then by descending expiration time.
	 */
	private static class LeaseComparator implements Comparator
	{
		/**
		 * FOREVER is 0, the smallest value here, so it is special-cased: 0 sorts before 9000, but
		 * 9000 sorts before 5000.
		 */
		public int compare(Object o1, Object o2)
		{
			long exp1 = ((Lease)o1).getExpirationTimeMs();
			long exp2 = ((Lease)o2).getExpirationTimeMs();
			if (exp1 == exp2) return 0;
			else if (exp1 < exp2) {
				if (exp1 == Lease.FOREVER) return -1;
				else return 1;
			} else {
				if (exp2 == Lease.FOREVER) return 1;
				else return -1;
			}
		}
	}
	
	private static class Expirator extends Thread 
	{
		private final BasicLeasedDirectory _directory;

		public Expirator(BasicLeasedDirectory directory)
		{
			super("Lease expirator");
			_directory = directory;
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			try {
				for (;;) {
					// An interrupt that arrives during expire makes the next sleep throw at once,
					// which ends the loop.
					Thread.sleep(EXPIRATION_INTERVAL_MS);
					expire();
				}
			} catch (InterruptedException quit) {}
		}

		void expire()
		{
			int expired = 0, size = 0;
			synchronized (_directory._dir) {
				Iterator i = _directory._dir.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry e = (Map.Entry)i.next();
					Lease l = (Lease)e.getValue();
					if (l.isExpired()) {
						// Removing through the iterator lets the map shrink mid-iteration without
						// ConcurrentModificationException.
						i.remove();
						expired++;
					}
					// size counts entries before removal, so the log shows the total examined.
					size++;
				}
			}
			Syslog.info(this, size + " entries (" + expired + " expired)");
		}
	}

}
