package com.renvevik.safeguard.lookup;

/**
 * Directory whose entries are held by leases; an entry whose lease expires is dropped.
 */
public interface LeasedDirectory 
{
	/**
	 * Register the entry for the given lease time. A lease time of
	 * <tt>Lease.FOREVER</tt> never expires.
	 */
	public void register(Entry e, long leaseMs) throws NameBoundException;

	public void unregister(Entry e) throws NameNotFoundException;

	/**
	 * Replace the entry of the same name and renew its lease.
	 */
	public void update(Entry e, long leaseMs) throws NameNotFoundException;

	public void renew(String name, long leaseMs) throws NameNotFoundException;

	/**
	 * Drop the entries of the given names; unknown names are ignored.
	 */
	public void cancel(String[] names);

	public Entry[] search(Entry template) throws SearchException;

	public void close();
}
