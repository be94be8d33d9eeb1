/*
 * Client side of the lookup service, using one socket per request and response. sendReceive
 * connects through the Connector when no socket is held, writes the request, reads the reply, and
 * always closes the socket, so the next call connects again. close may be repeated and clears the
 * socket even when closing fails.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.net.Connector;
import com.renvevik.net.ServiceProxy;

import java.io.IOException;
import java.net.Socket;

/**
 * Lookup server proxy.
 */
public class LookupProxy extends ServiceProxy 
{
   private Connector _connector;
   private Socket _socket;

   public LookupProxy(String host, int port) 
   {
      _connector = new Connector(host, port);
   }
   
   public void open(Socket socket) 
   {
      _socket = socket;
   }
   
   public void close() 
   {
      try {
         if (_socket != null) _socket.close();
      } catch (IOException ee) {
         Syslog.warn(this, "Server socket close failed", ee);
      } finally {
         _socket = null;
      }
   }
   
   public String getServiceName() 
   {
      return "LookupService";
   }
   
   protected LookupResponse sendReceive(LookupRequest req, int timeoutMs) throws IOException 
   {
      checkConnect();
      try {
         req.write(_socket.getOutputStream());
         // Set after writing, so the timeout bounds only the wait for the response; 0 waits
         // without limit.
         _socket.setSoTimeout(timeoutMs);
         LookupResponse resp = new LookupResponse();
         resp.read(_socket.getInputStream());
         return resp;
      } finally {
         close();
      }
   }
   
   private void checkConnect() throws IOException
   {
	   // drop a socket that is no longer connected, then connect if needed
	   if (_socket != null && !_socket.isConnected()) close();
	   if (_socket == null) {
	       Syslog.debug(this, "Connecting to lookup server...");
		   _connector.connect(this);
	   }
   }
   
}
