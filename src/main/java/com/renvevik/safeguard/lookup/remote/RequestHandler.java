package com.renvevik.safeguard.lookup.remote;

import java.io.IOException;

/**
 * Answers the requests that the lookup service reads from its clients.
 */
public interface RequestHandler
{
	public void handleRequest(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException;
}
