package com.renvevik.net;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Connects clients to servers.
 * <p>
 * Subclasses of this class can override the following functionality:
 * <ol>
 * <li>Methods
 * <code>connectSvcProxy</code> This method is used to connect the service
 * proxy. The user normally calls the
 * <code>connect</code> to establish the connection but they can also callback
 * this method to customize the <code>ServiceProxy</code> the way they want.
 * </ol>
 */
public class Connector {
	private String _hostname;
	private int _port;

	/**
	 * Don't attempt to connect immediately. Use this constructor to defer
	 * connection establishment if you plan to establish connections explicitly
	 * with <code>connect()</code>.
	 */
	public Connector() {
	}

	/**
	 * Sets the remote host and port to connect to later.
	 * 
	 * @param hostname
	 *            The name of the host to connect to.
	 * @param port
	 *            Port number at which to connect.
	 */
	public Connector(String hostname, int port) {
		// Stores the address only; nothing connects until connect() is called.
		open(hostname, port);
	}

	/**
	 * The connection need to know where the server listen at. If the server is
	 * stop or port is not available, the connection will not connect for
	 * server.
	 * 
	 * @param hostname
	 *            The name of the host to connect to.
	 * @param port
	 *            Port number at which to connect.
	 */
	public void open(String hostname, int port) {
		// No check is made here; a bad host or port only shows up in connect().
		_hostname = hostname;
		_port = port;
	}

	/**
	 * This method sends a server-proxy to the server. The
	 * <code>ServiceProxy</code> can using to handle the connection that will
	 * established with the server.
	 * 
	 * @param svcProxy
	 *            The service proxy
	 * @throws UnknownHostException
	 * @throws SocketException
	 * @throws IOException
	 */
	public void connect(ServiceProxy svcProxy) throws UnknownHostException,
			SocketException, IOException {
		// If the socket cannot be made, the exception propagates and the proxy is neither opened
		// nor activated.
		connectSvcProxy(svcProxy);
		activateSvcProxy(svcProxy);
	}

	protected void connectSvcProxy(ServiceProxy svcProxy)
			throws UnknownHostException, SocketException, IOException {
		// Blocks until connected or failed. Without an open() call the host is null, which Socket
		// treats as the loopback address, and the port is 0.
		Socket socket = new Socket(_hostname, _port);
		svcProxy.open(socket);
		Syslog.debug(this, new StringBuffer("Connected to ").append(
				socket.getInetAddress()).toString());
	}

	/**
	 * Activate the service proxy by need a thread to manage the connection and
	 * you can carry out this requirement at here. In this case, your
	 * <code>ServiceProxy</code> class must implements the Runnable interface.
	 * 
	 * @param svcProxy
	 *            The <code>ServiceProxy</code> that will manage the connection
	 *            that have with the server.
	 */
	protected void activateSvcProxy(ServiceProxy svcProxy) {
	}
}
