/*
 * Keeps directory entries in memory, keyed by entry name. register rejects a name that is already
 * bound, and unregister and update reject an unknown name. Every access to the map is synchronized
 * on the map itself, and logging happens after the lock is released.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.log.Syslog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic directory implementation.
 */
public class BasicDirectory implements Directory 
{
	/**
	 * Raw map from entry name to Entry; it is also the lock object for all access.
	 */
	private Map	_dir;

	public BasicDirectory()
	{
		_dir = new HashMap();
	}

	public void register(Entry e)
		throws NameBoundException
	{
		String name = e.getName();
		synchronized (_dir) {
			if (_dir.containsKey(name))
				throw new NameBoundException(name);
			_dir.put(name, e);
		}
		Syslog.debug(this, "Registered " + name);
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

	public void update(Entry e)
		throws NameNotFoundException 
	{
		String name = e.getName();
		synchronized (_dir) {
			if (!_dir.containsKey(name))
				throw new NameNotFoundException(name);
			_dir.put(name, e);
		}
		Syslog.debug(this, "Updated " + name);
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
			  Entry e2 = (Entry)i.next();
			  if (match(t1, e2)) list.add(e2);
		   }
		}
		// With maxMatches 3 and 5 matches, the first 3 in HashMap iteration order are kept, and
		// that order is not fixed.
		if (list.size() > maxMatches) list = list.subList(0, maxMatches);
		return (Entry[])list.toArray(new Entry[0]);
	}

	/**
	 * A null template matches everything; otherwise each template attribute must equal the
	 * candidate's, and extra candidate attributes are ignored.
	 */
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
}
