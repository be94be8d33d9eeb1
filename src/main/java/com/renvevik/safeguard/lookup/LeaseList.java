/*
 * Holds leases in insertion order and reads their entry name or lease length by index. Indexes
 * outside 0..size()-1 throw IndexOutOfBoundsException.
 */
package com.renvevik.safeguard.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A list of leases.
 */
public class LeaseList 
{
	private final List _list;

	public LeaseList() 
	{
		_list = new ArrayList();
	}

	public LeaseList(Collection leases) 
	{
		_list = new ArrayList(leases.size());
		_list.addAll(leases);
	}
	
	public void add(Lease lease)
	{
		_list.add(lease);
	}
	
	public Lease getLease(int i)
	{
		return (Lease)_list.get(i);
	}
	
	public String getEntryName(int i)
	{
		return getLease(i).getEntryName();
	}
	
	public long getLeaseTimeMs(int i)
	{
		return getLease(i).getLeaseTimeMs();
	}
	
	public int size()
	{
		return _list.size();
	}
   
	/**
	 * Cancels each lease in place by dropping its entry; the leases stay listed, so size() is
	 * unchanged until clear().
	 */
	public void cancel()
	{
		for (Iterator i=_list.iterator(); i.hasNext();)
			((Lease)i.next()).cancel();
	}

	public void clear()
	{
		_list.clear();
	}
}
