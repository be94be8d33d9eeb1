package com.renvevik.net;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.Socket;

/**
 * A ServiceHandler instance is an object that services client
 * requests. This is a low-level base class intended for
 * implementations of specific protocols. It contains only the socket
 * connection and an isDying() test method called periodically by the
 * service method. It runs in a continuous loop servicing requests
 * until it is marked as dying or its thread is interrupted.
 * <p>
 * Subclasses should override the following methods to implement a
 * particular service protocol (such as HTTP or FTP):
 * <ol>
 * <li> <code>service()</code> to service a request
 * <li> <code>getServiceName()</code> to name the service
 * </ol>
 */
public abstract class ServiceHandler implements Runnable {
	/**
	 * run() resets this to false, so setDying() before run() has no effect.
	 */
	private volatile boolean _isDying = false;
	protected Socket _socket;
	
	/**
	 * Set the socket of the service handler. This method should be
	 * usually called by classes listening to network requests.
	 * 
	 * @param socket The server (accepted) socket
	 */
	public void open(Socket socket) {
		_socket = socket;
	}
	
	/**
	 * This close method closes the socket for client that this service
	 * is connected with. The socket reference is cleared even if closing
	 * it fails.
	 */
	public void close() {
		try {
			if (_socket != null)
				_socket.close();
		} catch (IOException ex) {
			Syslog.warn(this, "Client socket close failed", ex);	
		} finally {
			_socket = null;
		}
	}
	
	/**
	 * Returns a name for the service.
	 */
	public abstract String getServiceName();

	/**
	 * Tests if the service is dying or if the thread was interrupted
	 */
	public boolean isDying() {
		// Reads the interrupt flag of the calling thread, so it reflects an interrupt only when
		// called from the thread executing run().
		return _isDying || Thread.currentThread().isInterrupted();
	}
	
	public void setDying() {
		_isDying = true;
	}

	/**
	 * service() must return regularly, because the stop checks happen only between calls. Any
	 * exception ends the loop and is logged as an error. The socket is closed in every case, after
	 * which getClientName() returns "<null socket>".
	 */
	public void run() {
		try {
			_isDying = false;
			Syslog.debug(this, getServiceName() + " handler started for client "
			             + "[" + getClientName() + "]");
			
			while (!this.isDying()) {
				service();
			}
			
			Syslog.debug(this, getServiceName() + " handler stopped");
		} catch (Exception ex) {
			Syslog.error(this, getServiceName() + " handler error", ex);
		} finally {
			close();
		}
	}
	
	/**
	 * Do the actual service. This method is invoked repeatedly until
	 * isDying() returns true.
	 */
	public abstract void service();

	public String getClientName() {
		if (_socket == null) {
			return "<null socket>";
		}
		
		return _socket.getInetAddress() + ":" + _socket.getPort();
	}
}
