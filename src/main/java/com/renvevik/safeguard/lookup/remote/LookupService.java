package com.renvevik.safeguard.lookup.remote;

import com.renvevik.log.Syslog;
import com.renvevik.net.ServiceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LookupService handles a lookup service request from a client and dispatches it to
 * the RequestHandler. 
 *
 */
public class LookupService extends ServiceHandler
{
	/**
	 * Socket read timeout for the single request; a client that sends nothing within 10s makes the
	 * read throw, which is logged before the handler shuts down.
	 */
	private static final int WAIT_TIMEOUT = 10000; // 10s
	
	private RequestHandler _handler;
	
	public String getServiceName()
	{
		return LookupService.class.getSimpleName();
	}
	
	/**
	 * Set request handler
	 * @param handler The handler 
	 */
	public void setRequestHandler(RequestHandler handler)
	{
		_handler = handler;
	}

	/**
	 * One request per connection: read, process, write, then setDying in every case, including
	 * read or write failures.
	 */
	public void service()
	{
		try {
			// Listen for a single request within given time out
			_socket.setSoTimeout(WAIT_TIMEOUT);
			
			// Get request
			LookupRequest request = waitForRequest(_socket.getInputStream());
			
			// The response is built from the request before processing so the handler only fills
			// it in.
			LookupResponse response = new LookupResponse(request);

			processRequest(request, response);
			
			OutputStream out = _socket.getOutputStream();
			
			// Write data
			response.write(out);
			
			out.flush();
		}
		catch (Throwable e) {
			Syslog.error(this, "Lookup service error for client "+getClientName(), e);
		}
		finally {
			// Always shutdown after successful or error processing of a request
			setDying();
		}
	}
	
	/**
	 * Every failure is printed and puts an error status on the response: a HandlerException through
	 * handleError, any other the internal server error status.
	 */
	protected void processRequest(LookupRequest request, LookupResponse response) throws IOException
	{
		try {
			_handler.handleRequest(request, response);
		}
		catch (HandlerException e) {
			e.printStackTrace();
			handleError(request, response, e);
		}
		catch (IOException e) {
			e.printStackTrace();
			response.setError(LookupProtocol.ST_INTERNAL_ERROR, e.toString());
		}
		catch (Throwable e) {
			e.printStackTrace();
			response.setError(LookupProtocol.ST_INTERNAL_ERROR, e.toString());
		}
	}
	
	/**
	 * Answers the internal server error status.
	 */
	protected void handleError(LookupRequest request, LookupResponse response, HandlerException e)
		throws IOException
	{
		response.setError(LookupProtocol.ST_INTERNAL_ERROR, e.getMessage());
	}
	
	/**
	 * Wait for next request.
	 * @param in The input stream
	 * @return The LookupRequest
	 * @throws IOException If error occurs reading from the stream
	 */
	protected LookupRequest waitForRequest(InputStream in) throws IOException
	{
		LookupRequest request = new LookupRequest();
		
		request.read(in);
		
		return request;
	}
}
