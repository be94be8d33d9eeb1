package com.renvevik.safeguard.lookup;

import com.renvevik.net.Server;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Simple lookup service server.
 * A single lookup server is supported. That can be enough for smaller systems
 * or for initial development. For distributed lookup services refer to the
 * remote package.
 * The lookup server instance is a regular Server instance which accepts and
 * handle connections through other classes in the lookup package. This server
 * must be used carefully since a sequential server limitation. This a not very
 * good idea when numerous concurrent connections are likely to happen. Consult
 * the Server and ServiceHandler classes for details on server limitations.
 */
public class LookupServer extends Server implements RequestHandler
{
	public static final int DefaultLookupPort = 7209;
	private Directory _directory;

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
		super(port);
		setAcceptor(new LookupAcceptor(this));
		_directory = new BasicDirectory();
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
		Entry entry = new Entry();
		entry.read(request.getInputStream());
		try {
			_directory.register(entry);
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
		Entry entry = new Entry();
		entry.read(request.getInputStream());
		try {
			_directory.update(entry);
			response.setStatus(LookupProtocol.ST_OK);
		} catch (NameNotFoundException ex) {
			response.setError(LookupProtocol.ST_NOT_REGISTERED_ERROR, ex.getMessage());
		}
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
}
