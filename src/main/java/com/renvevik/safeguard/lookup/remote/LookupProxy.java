package com.renvevik.safeguard.lookup.remote;

import com.renvevik.log.Syslog;
import com.renvevik.net.Connector;
import com.renvevik.net.ServiceProxy;

import java.io.IOException;
import java.net.Socket;

/**
 * Proxy to access lookup service.
 */
public class LookupProxy extends ServiceProxy
{
	private Connector _connector;
	private Socket _socket;

	/**
	 * Create a proxy connecting to the lookup server at the given host and port.
	 * @param host the remote lookup host to connect.
	 * @param port the lookup service port.
	 */
	public LookupProxy(String host, int port)
	{
		_connector = new Connector(host, port);
	}

	/**
	 * Initialize the proxy with the connection socket.
	 * @param socket the socket associated with the proxy.
	 */
	public void open(Socket socket)
	{
		_socket = socket;
	}

	/**
	 * Close the connection to the server.
	 * Does the cleanup work but does not remove anything from server (like
	 * client entries registership).
	 */
	public void close()
	{
		try
		{
			if (_socket != null)
				_socket.close();
		} catch (IOException ex) {
			Syslog.warn(this, "Server socket close failed", ex);
		} finally {
			_socket = null;
		}
	}

	/**
	 * Return the service name for identification.
	 * @return the service name.
	 */
	public String getServiceName()
	{
		return "LookupService";
	}

	/**
	 * Send a request to a service and get the response.
	 * The connection is closed afterwards.
	 * @param request the request to send to the service.
	 * @param timeout the timeout in ms for the result.
	 * @return the LookupResponse sent by the server.
	 * @throws IOException when the request cannot be processed by the lookup
	 *   server avoiding the generation of a response.
	 */
	protected LookupResponse sendReceive(LookupRequest request, int timeout)
	throws IOException
	{
		checkConnect();
		try
		{
			request.write(_socket.getOutputStream());
	
			_socket.setSoTimeout(timeout);
			LookupResponse response = new LookupResponse();
			response.read(_socket.getInputStream());
			return response;
		} finally {
			close();
		}
	}

	/**
	 * Check that a connection exist.
	 * If the connection does not exist it is created. If the connection
	 * exist but the socket is not connected, the resources are freed and a new
	 * is created.
	 * @throws IOException when connection cannot be established.
	 */
	private void checkConnect() throws IOException
	{
		if (_socket != null && !_socket.isConnected())
			close();

		if (_socket == null)
		{
			Syslog.debug(this, "Connecting to lookup server...");
			_connector.connect(this);
		}
	}
}
