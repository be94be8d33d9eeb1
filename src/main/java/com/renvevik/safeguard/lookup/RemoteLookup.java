package com.renvevik.safeguard.lookup;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

/**
 * Proxy to server lookup.
 * This proxy makes the service set transparent to the client.
 */
public class RemoteLookup implements LookupProtocol
{
	private final LookupProxy _proxy;

	/**
	 * Create a lookup proxy connected to server at the specified host and port.
	 * @param host the remote lookup host to connect.
	 * @param port the lookup service port.
	 */
	public RemoteLookup(String host, int port)
	{
		_proxy = new LookupProxy(host, port);
	}

	/**
	 * Close the connection to the server.
	 */
	public synchronized void close()
	{
		_proxy.close();
	}

	/**
	 * Register a name-object bind in the directory.
	 * A successful registration results in the entry being added to the lookup
	 * service directory.
	 * @param entry the entry with data to register.
	 * @param timeout the result timeout period (ms).
	 * @throws NameBoundException when the name is already registered.
	 * @throws LookupException when a lookup error ocurr.
	 * @throws IOException when IO errors ocurr when communicating with the server.
	 */
	public void register(Entry entry, int timeout) throws LookupException, IOException
	{
		checkStatus(request("register", entry, timeout));
	}

	/**
	 * Unregister an entry from the lookup service directory.
	 * @param entry the entry with data to unregister.
	 * @param timeout the result timeout period (ms).
	 * @throws NameNotFoundException when the name is not registered in the directory.
	 * @throws LookupException when a lookup error ocurr.
	 * @throws IOException when IO errors ocurr when communicating with the server.
	 */
	public void unregister(Entry entry, int timeout) throws LookupException, IOException
	{
		checkStatus(request("unregister", entry, timeout));
	}

	/**
	 * Update one entry value in the directory.
	 * @param entry the entry with new data to update.
	 * @param timeout the result timeout period (ms).
	 * @throws NameNotFoundException when the name is not registered in the directory.
	 * @throws LookupException when a lookup error ocurr.
	 * @throws IOException when IO errors ocurr when communicating with the server.
	 */
	public void update(Entry entry, int timeout) throws LookupException, IOException
	{
		checkStatus(request("update", entry, timeout));
	}

	/**
	 * Search directory for object data.
	 * @param entry the entry template with search constraints.
	 * @param limit the max entries to return (not sent to the server).
	 * @param timeout the result timeout period (ms).
	 * @return an array with all entries satisfying the search.
	 * @throws SearchException when the search operation fails.
	 * @throws LookupException when a lookup error ocurr.
	 * @throws IOException when IO errors ocurr when communicating with the server.
	 */
	public Entry[] search(Entry entry, int limit, int timeout)
	throws LookupException, IOException
	{
		LookupResponse response = request("search", entry, timeout);
		checkStatus(response);

		DataInputStream in = new DataInputStream(response.getInputStream());
		int len = in.readInt();
		if (len < 0)
			throw new ProtocolException("Invalid search result count " + len);
		List entries = new ArrayList();
		for (int ix = 0; ix < len; ix++) {
			Entry newEntry = new Entry();
			newEntry.read(in);
			entries.add(newEntry);
		}
		Entry[] result = (Entry[]) entries.toArray(new Entry[entries.size()]);
		return result;
	}

	/**
	 * The given request is used to make a proxy invocation to the server.
	 * @param methodName the method name to perform on the server.
	 * @param entry the entry template to be sent as parameter.
	 * @param timeout the result timeout period (ms).
	 * @return the response returned by the server.
	 * @throws IOException when proxy invocation returns no result.
	 */
	private synchronized LookupResponse request(String methodName, Entry entry, int timeout)
	throws IOException
	{
		LookupRequest request = new LookupRequest();
		request.setMethodName(methodName);
		entry.write(request.getOutputStream());
		return _proxy.sendReceive(request, timeout);
	}

	/**
	 * Check the status of a lookup response to generate an exception if not success.
	 * @param response the response to check for exceptions.
	 * @throws LookupException when a generic lookup error occurs.
	 * @throws IOException when valid response is not received from the server.
	 */
	protected void checkStatus(LookupResponse response)
	throws LookupException, IOException
	{
		int status = response.getStatus();
		if (status == ST_OK)
			return;

		String msg = response.getStatusMessage();
		switch (status)
		{
		case ST_INTERNAL_ERROR:
			throw new LookupException("Internal server error: " + msg);
		case ST_UNKNOWN_METHOD:
			throw new LookupException("Unknown lookup method: " + msg);
		case ST_LOOKUP_ERROR:
			throw new LookupException("Lookup error: " + msg);
		case ST_NOT_REGISTERED_ERROR:
			throw new NameNotFoundException(msg);
		case ST_ALREADY_REGISTERED_ERROR:
			throw new NameBoundException(msg);
		case ST_SEARCH_ERROR:
			throw new SearchException(msg);
		default:
			throw new LookupException("Unknown error: " + msg);
		}
	}
}
