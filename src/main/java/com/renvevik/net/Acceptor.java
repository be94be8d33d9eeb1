package com.renvevik.net;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.Socket;

/**
 * The main class that accepts connections from clients. It instantiates a
 * <code>ServiceHandler</code> for each connection and also forwards to that
 * class, she will give to the <code>ServiceHandler<code> the socket.
 */
public abstract class Acceptor {
	/**
	 * Accept the connection from client and open a <code>ServiceHandler</code>
	 * to handle the client. If this methods not throw any IOException, it mean
	 * the service is activate.
	 * 
	 * @param sock
	 *            The socket that have the connection with client.
	 * @throws IOException
	 *             If have any IO problem to occur.
	 * @see ServiceHandler
	 */
	public void accept(Socket sock) throws IOException {
		// accept() runs on the Server's listening thread, so anything slow here or in
		// activateSvcHandler delays the next accept().
		Syslog.debug(this, new StringBuffer("Accepting connection from [")
				.append(sock.getInetAddress()).append(":")
				.append(sock.getPort()).append("]").toString());
		// A new handler per connection, given the socket before it is activated. An IOException
		// from here makes Server close the socket and keep listening; other exceptions end the
		// Server's run().
		ServiceHandler svcHandler = makeSvcHandler();
		svcHandler.open(sock);
		activateSvcHandler(svcHandler);
	}

	/**
	 * This method should override to create the <code>ServiceHandler</code>
	 * instance.
	 * 
	 * @return The <code>ServiceHandler</code> that will handle the requests
	 *         from the client.
	 */
	protected abstract ServiceHandler makeSvcHandler();

	/**
	 * The method that will activate the service. The service will work by run()
	 * method. The method will called if and only if when the accept() method
	 * properly execute.
	 * 
	 * @param svcHandler
	 *            The <code>ServiceHandler</code> that will handle the requests
	 *            from the client.
	 * @see #accept(Socket)
	 */
	protected abstract void activateSvcHandler(ServiceHandler svcHandler);
}
