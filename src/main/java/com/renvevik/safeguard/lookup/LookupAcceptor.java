package com.renvevik.safeguard.lookup;

import com.renvevik.net.Acceptor;
import com.renvevik.net.ServiceHandler;

/**
 * Lookup server acceptor. One service handler is created for each accepted
 * connection.
 */
public class LookupAcceptor extends Acceptor 
{
	protected RequestHandler _handler;

	public LookupAcceptor(RequestHandler handler) 
	{
		_handler = handler;
	}

	protected ServiceHandler makeSvcHandler() 
	{   
		LookupService svc = new LookupService();
		svc.setRequestHandler(_handler);
		return svc;
	}

	protected void activateSvcHandler(ServiceHandler svc) 
	{
		new Thread(svc).start();
	}

}
