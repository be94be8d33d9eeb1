package com.renvevik.net;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A server class with some basic functionality and a standard
 * implementation. A server contains listener, you can set the <code>
 * Acceptor</code> for the listeners to handle the connection request.
 * The server may contains a thread to handle the event that will happen
 * in the server.
 * <p>
 * To run the server in a separate thread call <code>run()</code> method.
 * <pre>
 * Server srv = new Server(5000);
 * srv.setAcceptor(acceptor);
 * Thread t = new Thread(srv);
 * t.start();
 * srv.stopServer();
 * </pre>
 * @see Acceptor
 */
public class Server implements Runnable {
	private ServerSocket _srvSocket;
	private String _name;
	private Acceptor _acceptor;
	private volatile boolean _isDying;

	/** Used to interrupt the server thread */
	private volatile Thread _serverThread;

	/**
	 * Create a new <code>Server</code> instance.
	 * 
	 * @param port
	 *            The local TCP port that the server will listen on.
	 */
	public Server(int port) throws IOException {
		this("Server", port);
	}

	/**
	 * Create a new <code>Server</code> instance
	 * 
	 * @param port
	 *            The local TCP port that the server will listen on.
	 * 
	 * @param name
	 *            The name of the server that will use in the log.
	 */
	public Server(String name, int port) throws IOException {
		_name = name;
		// Binds at construction, so a port already in use fails here with an IOException; port 0
		// lets the system pick a free one.
		_srvSocket = new ServerSocket(port);
		Syslog.info(this, _name + " binded to port " + port);
	}

	/**
	 * Set the object that will handle incoming client connection.
	 * 
	 * @param acceptor
	 *            The Acceptor instance.
	 */
	public void setAcceptor(Acceptor acceptor) {
		// Must be set before run(): listen() calls it without a null check.
		_acceptor = acceptor;
	}

	/**
	 * Close the listening socket on the port. Connected clients will not be
	 * affected but the server will not be able to listen anymore.
	 */
	public void close() {
		try {
			if (_srvSocket != null)
				_srvSocket.close();
		} catch (IOException ex) {
			Syslog.warn(this, "Close server socket failed", ex);
		} finally {
			// Cleared even if close fails, which makes a second close() a no-op. run() calls
			// close() on exit, so the same Server cannot listen again afterwards.
			_srvSocket = null;
		}
	}

	/**
	 * This method will check the stop flag of the server. It will return true if
	 * <code>stopServer</code> is called or if the thread that runs the
	 * server was interrupted.
	 */
	public boolean isDying() {
		// Only valid while run() is executing, since _serverThread is null otherwise.
		return _isDying || _serverThread.isInterrupted();
	}

	/**
	 * Stops the server thread.
	 * 
	 * @exception InterruptedException
	 *                An exception that may occurs when we attemp to interrupt
	 *                the server thread.
	 */
	public void stopServer() throws InterruptedException {
		// Joining from the server thread would wait on itself.
		if (Thread.currentThread() == _serverThread)
			throw new IllegalStateException(
					"This method must be called from a different thread");

		if (_serverThread == null) {
			return;
		}

		Syslog.debug(this, "Stopping " + _name);
		// The flag is set before the interrupt so the loop sees it whichever check comes first.
		// accept() does not end on an interrupt, so the listening socket is closed as well.
		// join waits at most 3000 ms, so the thread may still be running when this returns.
		setDying();
		_serverThread.interrupt();
		close();
		_serverThread.join(3000);
	}

	/**
	 * Sets the stop flag for the server. Use this method to ask nicely from
	 * within the service thread that it should stop.
	 */
	public void setDying() {
		_isDying = true;
	}

	public void run() {
		// Reset and thread recorded before the loop, since isDying() reads both.
		_isDying = false;
		_serverThread = Thread.currentThread();

		try {
			while (!this.isDying()) {
				listen();
			}
		} finally {
			// Also runs when an acceptor throws an unchecked exception, which ends the loop.
			close();
			_serverThread = null;
		}
	}

	private void listen() {
		Syslog.info(this, _name + " listening...");
		Socket sLink = null;
		
		try {
			// sLink stays null if accept() itself fails, which safeClose allows.
			// InterruptedIOException closes the socket without logging, and the loop rechecks
			// isDying(). Other IOExceptions, from accept() or the acceptor, are logged unless the
			// server is stopping, and the loop continues.
			sLink = _srvSocket.accept();
			_acceptor.accept(sLink);
		} catch (InterruptedIOException iioe) {
			// stop the thread
			safeClose(sLink);
		} catch (IOException ioe) {
			if (!isDying())
				Syslog.warn(this, "Accept connection failed", ioe);
			safeClose(sLink);
		}
	}
	
	private void safeClose(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException ex) {
			Syslog.warn(this, "Close socket failed", ex);
		}
	}
}
