package com.renvevik.safeguard.lookup.remote;

import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.Lease;
import com.renvevik.safeguard.lookup.LeaseList;
import com.renvevik.safeguard.lookup.LookupException;
import com.renvevik.safeguard.lookup.NameBoundException;
import com.renvevik.safeguard.lookup.NameNotFoundException;
import com.renvevik.safeguard.lookup.SearchException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the client side of lookup protocol.
 *
 */
public class RemoteLookup implements LookupProtocol
{
	/**
	 * Also the lock for every send/receive and for close, so one instance runs one request at a
	 * time.
	 */
	private final LookupProxy _proxy;
	
	/**
	 * Read on each sendReceive, so a change applies from the next request.
	 */
	private int _timeoutMs;
	
	public RemoteLookup(String host, int port)
	{
		_proxy = new LookupProxy(host, port);
		
		// Default time out is 30s
		_timeoutMs = 30000;
	}
	
	/**
	 * @return The timeout in milliseconds
	 */
	public int getTimeoutMs()
	{
		return _timeoutMs;
	}

	/**
	 * Set the timeout in milliseconds
	 * @param timeoutMs The timeout
	 */
	public void setTimeout(int timeoutMs)
	{
		_timeoutMs = timeoutMs;
	}
	
	/**
	 * Disconnect from the server and release all resources.
	 */
	public void close()
	{
		synchronized(_proxy) {
			_proxy.close();
		}
	}
	
	/**
	 * Body is the entry then the lease time as a long. The returned lease is shortened by half the
	 * round trip, e.g. 60000ms asked with a 400ms round trip gives a 59800ms lease.
	 */
	public Lease register(Entry nameEntry, long leaseTimeMs)
		throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("register");
		
		DataOutputStream out = new DataOutputStream(req.getOutputStream());
		
		nameEntry.write(out);
		out.writeLong(leaseTimeMs);
		
		// Taken after the body is encoded, so only the round trip is measured.
		long sendTimeMs = System.currentTimeMillis();
		
		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);
		
		// If receiving the response took long time then the lease time needs to be
		// reduced to account for this delay. The theory is that the delay
		// between sending to and receiving from the server is roughly the same.
		
		long recvTimeMs = System.currentTimeMillis();
		
		// sendTimeMs is reused to hold half the round trip.
		sendTimeMs = (recvTimeMs - sendTimeMs)/2;
		
		return new Lease(nameEntry, leaseTimeMs - sendTimeMs); 
	}

	public void unregister(Lease item) throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("unregister");
		
		Entry nameEntry = item.getEntry();
		
		nameEntry.write(req.getOutputStream());
		
		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);

		// Lease cancelled
		item.cancel();
	}
	
	/**
	 * Body is the count as an int, then each entry name as UTF. Local leases are cancelled only
	 * after a zero status; an error status throws first and leaves them untouched.
	 */
	public void cancel(LeaseList leaseList) throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("cancel");

		DataOutputStream out = new DataOutputStream(req.getOutputStream());
		
		int size = leaseList.size();
		
		out.writeInt(size);
		
		for (int i = 0; i < size; i++)
			out.writeUTF(leaseList.getEntryName(i));

		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);
		
		// Leases cancelled
		leaseList.cancel();
	}

	public void update(Lease lease) throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("update");

		DataOutputStream out = new DataOutputStream(req.getOutputStream());
		lease.getEntry().write(out);
		
		// Lease renewal time in milliseconds.
		long renewTimeMs = lease.getLeaseTimeMs();
		
		out.writeLong(renewTimeMs);
		
		long sendTimeMs = System.currentTimeMillis();
		
		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);

		// If receiving the response took long time then the lease time needs to be
		// reduced to account for this delay. The theory is that the delay
		// between sending to and receiving from the server is roughly the same.
		
		long recvTimeMs = System.currentTimeMillis();
		
		// E.g. a 30000ms renewal with a 200ms round trip renews for 29900ms.
		renewTimeMs -= (recvTimeMs - sendTimeMs)/2;
		
		// Lease renewed
		lease.renew(renewTimeMs);
	}
	
	public Entry[] search(Entry query, int maxEntries)
		throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("search");
		
		query.write(req.getOutputStream());

		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);
		
		DataInputStream in = new DataInputStream(resp.getInputStream());
		
		int size = in.readInt();
		
		// A negative count is rejected before any entry is read.
		if (size < 0)
			throw new IOException("Invalid entry count in search response: "+size);
		
		// Grow the list as entries are actually read instead of trusting the count; the server
		// sends every match, of which at most maxEntries are kept
		List result = new ArrayList();
		
		for (int i = 0; i < size && i < maxEntries; i++) {
			Entry nameEntry = new Entry();
			nameEntry.read(in);
			result.add(nameEntry);
		}
		
		return (Entry[])result.toArray(new Entry[result.size()]);
	}
	
	/**
	 * Body is the count, then a name and a time per lease. Every lease gets the same
	 * half-round-trip deduction; the list is read again by index after the response, so its order
	 * must not change meanwhile.
	 */
	public void renew(LeaseList leaseList) throws LookupException, IOException
	{
		LookupRequest req = new LookupRequest();
		req.setMethodName("renew");

		DataOutputStream out = new DataOutputStream(req.getOutputStream());
		
		int size = leaseList.size();
		
		out.writeInt(size);
		
		for (int i = 0; i < size; i++) {
			Lease lease = leaseList.getLease(i);
			out.writeUTF(lease.getEntryName());
			out.writeLong(lease.getLeaseTimeMs());
		}
		
		long sendTimeMs = System.currentTimeMillis();
		
		LookupResponse resp = sendReceive(req);
		
		checkStatus(resp);

		// If receiving the response took long time then the lease time needs to be
		// reduced to account for this delay. The theory is that the delay
		// between sending to and receiving from the server is roughly the same.
		
		long recvTimeMs = System.currentTimeMillis();
		
		sendTimeMs = (recvTimeMs - sendTimeMs)/2;
		
		// Lease renewed
		for (int i = 0; i < size; i++) {
			Lease lease = leaseList.getLease(i);
			lease.renew(lease.getLeaseTimeMs() - sendTimeMs);
		}
	}

	/**
	 * Check the status of service response.
	 * @param resp The response
	 * @throws LookupException Thrown if service response as an error
	 * @throws IOException Thrown if cannot read message from response
	 */
	protected void checkStatus(LookupResponse resp) throws LookupException, IOException
	{
		// Zero is success; any other status throws, so callers continue past this only on success.
		int status = resp.getStatus();
		
		if (status != ST_OK) {
			String message = resp.getStatusMessage();
			
			switch (status) {
			case ST_LOOKUP_ERROR:
				throw new LookupException("Lookup error: "+message);
			case ST_NOT_REGISTERED_ERROR:
				throw new NameNotFoundException(message);
			case ST_ALREADY_REGISTERED_ERROR:
				throw new NameBoundException(message);
			case ST_SEARCH_ERROR:
				throw new SearchException(message);
			case ST_INTERNAL_ERROR:
				throw new LookupException("Internal server error: "+message);
			case ST_UNKNOWN_METHOD:
				throw new LookupException("Unknown lookup method: "+message);
			// Codes not listed still become a LookupException, carrying the server message.
			default:
				throw new LookupException("Unknown error: "+message);
			}
		}
	}
	
	protected LookupResponse sendReceive(LookupRequest req) throws IOException
	{
		LookupResponse resp;
		
		// Synchronizing on the proxy keeps requests from different threads from interleaving.
		synchronized(_proxy) {
			resp = _proxy.sendReceive(req, _timeoutMs);
		}
		
		return resp;
	}
}
