package com.renvevik.safeguard.lookup.remote;

import com.renvevik.net.Server;
import com.renvevik.safeguard.lookup.BasicLeasedDirectory;
import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.LeasedDirectory;
import com.renvevik.safeguard.lookup.NameBoundException;
import com.renvevik.safeguard.lookup.NameNotFoundException;
import com.renvevik.safeguard.lookup.SearchException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookup service server backed by a leased directory.
 * The lookup server instance is a regular Server instance which accepts and
 * handle connections through other classes in the remote package. Each
 * client connection is serviced in its own thread by the acceptor.
 */
public class LookupServer extends Server implements RequestHandler
{
	public static final int DefaultLookupPort = 7209;
	private LeasedDirectory _directory;

	/**
	 * Create a lookup server instance at default lookup port specified.
	 * The server instance is not started automatically.
	 * @throws IOException when create server socket fails.
	 */
	public LookupServer() throws IOException
	{
		this(DefaultLookupPort);
	}

	/**
	 * Create a lookup server instance at specified port.
	 * The server instance is not started automatically.
	 * @param port the server port to listen for client connections.
	 * @throws IOException when create server socket fails.
	 */
	public LookupServer(int port) throws IOException
	{
		super("Lookup server", port);
		setAcceptor(new LookupAcceptor(this));
		_directory = new BasicLeasedDirectory();
		Runtime.getRuntime().addShutdownHook(new ExitHandler(this));
	}

	/**
	 * Free the server instance resources.
	 * The leased directory is closed before the server itself.
	 */
	public void close()
	{
		_directory.close();
		super.close();
	}

	/**
	 * Handle the request delegating on the appropiate action.
	 * @param request the request to handle.
	 * @param response the response to the client.
	 * @throws HandlerException when processing the request fails.
	 * @throws IOException when read or write fails.
	 */
	public void handleRequest(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException
	{
		try {
			String action = request.getMethodName();
			if ("register".equals(action))
				handleRegister(request, response);
			else if ("unregister".equals(action))
				handleUnregister(request, response);
			else if ("update".equals(action))
				handleUpdate(request, response);
			else if ("renew".equals(action))
				handleRenew(request, response);
			else if ("cancel".equals(action))
				handleCancel(request, response);
			else if ("search".equals(action))
				handleSearch(request, response);
			else
				response.setError(
					LookupProtocol.ST_UNKNOWN_METHOD,
					"Unknown method " + action);
		} catch (Exception ex) {
			throw new HandlerException("Handle request failed", ex);
		}
	}

	/**
	 * Handle an entry registration.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws IOException when read or write fails.
	 */
	void handleRegister(LookupRequest request, LookupResponse response)
	throws IOException
	{
		DataInputStream in = new DataInputStream(request.getInputStream());
		Entry entry = new Entry();
		entry.read(in);
		long lease = in.readLong();

		try {
			_directory.register(entry, lease);
			response.setStatus(LookupProtocol.ST_OK);
		} catch (NameBoundException ex) {
			response.setError(LookupProtocol.ST_ALREADY_REGISTERED_ERROR, ex.getMessage());
		}
	}

	/**
	 * Handle an entry unregistration.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws IOException when read or write fails.
	 */
	void handleUnregister(LookupRequest request, LookupResponse response)
	throws IOException
	{
		Entry entry = new Entry();
		entry.read(request.getInputStream());
		try {
			_directory.unregister(entry);
			response.setStatus(LookupProtocol.ST_OK);
		} catch (NameNotFoundException ex) {
			response.setError(LookupProtocol.ST_NOT_REGISTERED_ERROR, ex.getMessage());
		}
	}

	/**
	 * Handle an entry update.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws HandlerException when processing the request fails.
	 * @throws IOException when read or write fails.
	 */
	void handleUpdate(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException
	{
		DataInputStream in = new DataInputStream(request.getInputStream());
		Entry entry = new Entry();
		entry.read(in);
		long lease = in.readLong();
		try {
			_directory.update(entry, lease);
			response.setStatus(LookupProtocol.ST_OK);
		} catch (NameNotFoundException ex) {
			response.setError(LookupProtocol.ST_NOT_REGISTERED_ERROR, ex.getMessage());
		}
	}

	/**
	 * Handle multiple registers renew.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws HandlerException when processing the request fails.
	 * @throws IOException when read or write fails.
	 */
	void handleRenew(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException
	{
		DataInputStream in = new DataInputStream(request.getInputStream());
		int count = in.readInt();
		if (count < 0)
			throw new ProtocolException("Invalid renew count " + count);
		List names = new ArrayList();
		List durations = new ArrayList();
		for (int ix = 0; ix < count; ix++)
		{
			String name = in.readUTF();
			names.add(name);
			durations.add(Long.valueOf(in.readLong()));
		}
		try {
			for (int ix = 0; ix < count; ix++)
				_directory.renew((String) names.get(ix), ((Long) durations.get(ix)).longValue());
			response.setStatus(LookupProtocol.ST_OK);
		} catch (NameNotFoundException ex) {
			response.setError(LookupProtocol.ST_NOT_REGISTERED_ERROR, ex.getMessage());
		}
	}

	/**
	 * Handle multiple registers cancel.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws HandlerException when processing the request fails.
	 * @throws IOException when read or write fails.
	 */
	void handleCancel(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException
	{
		DataInputStream in = new DataInputStream(request.getInputStream());
		int count = in.readInt();
		if (count < 0)
			throw new ProtocolException("Invalid cancel count " + count);
		List nameList = new ArrayList();
		for (int ix = 0; ix < count; ix++)
		{
			nameList.add(in.readUTF());
		}
		String[] names = (String[]) nameList.toArray(new String[nameList.size()]);
		_directory.cancel(names);
		response.setStatus(LookupProtocol.ST_OK);
	}

	/**
	 * Handle an entry search.
	 * @param request the original request.
	 * @param response the response to the client.
	 * @throws HandlerException when processing the request fails.
	 * @throws IOException when read or write fails.
	 */
	void handleSearch(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException
	{
		Entry template = new Entry();
		template.read(request.getInputStream());
		try {
			Entry[] result = _directory.search(template);
			int size = 0;
			if (result != null)
				size = result.length;
			DataOutputStream out = new DataOutputStream(response.getOutputStream());
			out.writeInt(size);
			for (int ix = 0; ix < size; ix++)
				result[ix].write(out);
			response.setStatus(LookupProtocol.ST_OK);
		} catch (SearchException ex) {
			response.setError(LookupProtocol.ST_SEARCH_ERROR, ex.getMessage());
		}
	}

	private static class ExitHandler extends Thread
	{
		private LookupServer _server;

		public ExitHandler(LookupServer server)
		{
			_server = server;
		}

		public void run()
		{
			try {
				System.out.print("Stopping server...");
				_server.stopServer();
				System.out.println("done");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
