package com.renvevik.net;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.Socket;

/**
 * This is the base class of the client side of one protocol. User need
 * to extends this class to reuse the connection (open(Socket)) for the
 * server.
 * <p>
 * The <code>Connector</code> normally make a <code>ServiceProxy</code>
 * instance to launch a thread to carry out the service of the server.
 * @see Connector
 */
public abstract class ServiceProxy {
	/**
	 * Set by open(), which Connector calls right after connecting; null after close().
	 */
	protected Socket _socket;

	/**
	 * If you need to perform some additional initialization before you
	 * can handle the connection that between the server and proxy, you
	 * can overrides this method.
	 * @param socket The socket connected to the server.
	 */
	public void open(Socket socket) {
		_socket = socket;
	}
	
	/**
	 * The reference is cleared even if closing fails, so calling close() again does nothing.
	 */
	public void close() {
		try {
			if (_socket != null)
				_socket.close();
		} catch (IOException ex) {
			Syslog.warn(this, "Server socket close failed", ex);	
		} finally {
			_socket = null;
		}
	}
	
	public abstract String getServiceName();
	
	public String getServerName() {
		if (_socket == null) {
			return "<null socket>";
		}
		
		return _socket.getInetAddress() + ":" + _socket.getPort();
	}
	
}
