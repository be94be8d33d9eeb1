package com.renvevik.safeguard.lookup;

/**
 * A temporal assignment of an entry in a <tt>LeasedDirectory</tt>.
 * A lease is just a wrapper for a directory entry.
 */
public class Lease implements Cloneable
{
	public final static long FOREVER = 0L;

	private Entry	_e;
	private long	_leaseTimeMs;
	private long	_expTimeMs;

	/**
	 * Construct a lease for a given entry.
	 *
	 * @param e the entry with which the lease is associated
	 * @param leaseMs the length of the lease, in milliseconds
	 */
	public Lease(Entry e, long leaseMs)
	{
		_e = e;
		renew(leaseMs);
	}

	/**
	 * Get the directory entry.
	 */
	public Entry getEntry()
	{
		return _e;
	}

	/**
	 * Shortcut to direct access the entry name.
	 */
	public String getEntryName()
	{
		return _e.getName();
	}

	/**
	 * Indicate if the lease has been cancelled, i.e. it has no entry.
	 */
	public boolean isCancelled()
	{
		return (_e == null);
	}

	/**
	 * Indicate if the lease has expired.
	 */
	public boolean isExpired()
	{
		return (_expTimeMs != FOREVER) && (_expTimeMs-System.currentTimeMillis() <= 0);
	}

	/**
	 * Get the expiration time for lease.
	 */
	public long getExpirationTimeMs()
	{
		return _expTimeMs;
	}

	/**
	 * Indicate if the lease expires before the specified time.
	 */
	public boolean expiresBefore(long thresholdMs)
	{
		return (_expTimeMs != FOREVER) && (_expTimeMs < thresholdMs);
	}

	/**
	 * Indicate if lease has use forever flag.
	 */
	public boolean isForever()
	{
		return (_leaseTimeMs == FOREVER);
	}

	/**
	 * Get the length of the lease.
	 */
	public long getLeaseTimeMs()
	{
		return _leaseTimeMs;
	}
   
    /**
     * Renew the lease for the specified length.
     *
     * @param leaseMs the new length of the lease, in milliseconds
     */
    public void renew(long leaseMs)
    {
       _leaseTimeMs = leaseMs;
       if (_leaseTimeMs == FOREVER)
          _expTimeMs = FOREVER;
       else
          _expTimeMs = System.currentTimeMillis()+_leaseTimeMs;
    }
    
    /** 
     * Update the lease with a new entry.
     */
    public void update(Entry e, long leaseMs)
    {
       _e = e;
       renew(leaseMs);
    }
    
    /** 
     * Cancel the lease. A cancelled lease has no entry.
     */
	public void cancel()
	{
		_e = null;
	}
	   
	public String toString()
	{
		return "Lease [" + _e + ", " + _leaseTimeMs + " - " + _expTimeMs + "]";
	}
	
	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Clone lease failed", e);
		}
	}
	
}
