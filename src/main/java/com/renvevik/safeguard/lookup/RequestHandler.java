package com.renvevik.safeguard.lookup;

import java.io.IOException;

/**
 * Interface to reply request's from clients.
 * Classes implementing this interface are usually passed to server's when
 * a directory implementation must be shared through client connections.
 */
public interface RequestHandler
{
	/**
	 * Handle the client request returning a response (successful or not).
	 * @param request the client request.
	 * @param response the response to build.
	 * @throws HandlerException when the implementation could not handle the request.
	 * @throws IOException when the processing fails for nessage unavailability.
	 */
	public void handleRequest(LookupRequest request, LookupResponse response)
	throws HandlerException, IOException;
}
