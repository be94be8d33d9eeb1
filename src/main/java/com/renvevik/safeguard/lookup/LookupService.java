package com.renvevik.safeguard.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.net.ServiceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lookup service handler.
 * It reads the request from the socket and sends back the response given by
 * the associated request handler.
 * When the server request handler throws an exception the service answers a
 * response with status error.
 */
public class LookupService extends ServiceHandler
{
	private static final int WAIT_TIMEOUT = 10000;
	private RequestHandler _handler;

	/**
	 * Return the service name for identification.
	 * @return the service name.
	 */
	public String getServiceName()
	{
		return "LookupService";
	}

	/**
	 * Set the request handler beeing associated to this service.
	 * This request handler will process the registration, deregistration and other
	 * lookup service requests.
	 * @param handler the request handler to associate.
	 */
	public void setRequestHandler(RequestHandler handler)
	{
		_handler = handler;
	}

	/**
	 * Service the connected client.
	 * A single request is read and a response is sent, then the handler ends.
	 */
	public void service()
	{
		try {
			_socket.setSoTimeout(WAIT_TIMEOUT);
			LookupRequest request = waitForRequest(_socket.getInputStream());
			LookupResponse response = new LookupResponse(request);
			processRequest(request, response);
			OutputStream out = _socket.getOutputStream();
			response.write(out);
			out.flush();
		} catch (Throwable ex) {
			Syslog.error(this, "Lookup service error for client " + getClientName(), ex);
		} finally {
			setDying();
		}
	}

	/**
	 * Process the request to produce the response.
	 * @param request the request to process.
	 * @param response a response to configure with the result.
	 * @throws IOException when processing the request fails and an error response
	 *   can not be written.
	 */
	protected void processRequest(LookupRequest request, LookupResponse response)
	throws IOException
	{
		try {
			_handler.handleRequest(request, response);
		} catch (HandlerException ex) {
			ex.printStackTrace();
			handleError(request, response, ex);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handle request processing error setting appropiate response.
	 * @param request the original request.
	 * @param response the response to be configured with the error information.
	 * @param ex the exception thrown when processing the request.
	 * @throws IOException when setting the error information fails.
	 */
	protected void handleError(
		LookupRequest request,
		LookupResponse response,
		HandlerException ex)
	throws IOException
	{
		response.setError(LookupProtocol.ST_INTERNAL_ERROR, ex.getMessage());
	}

	/**
	 * Wait for client request reading the request from the connection.
	 * When an exception is thrown the service ends without sending anything.
	 * @param in the stream to read the request from.
	 * @return a LookupRequest filled with the client data.
	 * @throws IOException when cannot read the request from the socket.
	 */
	protected LookupRequest waitForRequest(InputStream in) throws IOException
	{
		LookupRequest result = new LookupRequest();
		result.read(in);
		return result;
	}
}
