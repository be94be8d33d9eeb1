package com.renvevik.safeguard.lookup.remote;

import com.renvevik.net.Acceptor;
import com.renvevik.net.ServiceHandler;

/**
 * Server acceptor used to create LookupService handler instances.
 * The acceptor could take configuration parameters to pass them to the
 * server in order to create the specific service handler instances.
 */
public class LookupAcceptor extends Acceptor
{
	protected RequestHandler _handler;

	/**
	 * Create an acceptor with default configuration.
	 * @param handler the request handler passed to every service handler.
	 */
	public LookupAcceptor(RequestHandler handler)
	{
		_handler = handler;
	}

	/**
	 * Create an LookupService instance with the acceptor configuration.
	 * This simple implementation does not use configuration parameters but
	 * could be enhanced.
	 * @return the LookupService handler to handle a client connection.
	 */
	protected ServiceHandler makeSvcHandler()
	{
		LookupService result = new LookupService();
		result.setRequestHandler(_handler);
		return result;
	}

	/**
	 * Activate the provided service handler creating a thread to execute it.
	 * @param sh the service handler to activate.
	 */
	protected void activateSvcHandler(ServiceHandler sh)
	{
		Thread thread = new Thread(sh, "Lookup service handler");
		thread.start();
	}
}
