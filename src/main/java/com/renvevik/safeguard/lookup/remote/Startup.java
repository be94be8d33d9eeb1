/*
 * Starts the lookup server: an optional single argument gives the port or asks for usage help,
 * system properties set up logging, and the server then runs in the calling thread; any failure
 * ends the process with exit code -1.
 */
package com.renvevik.safeguard.lookup.remote;

import com.renvevik.log.Syslog;

import java.net.BindException;

/**
 * Startup for lookup server.
 *
 */
public class Startup
{
	public static void main(String[] args)
	{
		System.out.println("Safeguard Lookup Server v2.0, Copyright (c) 2003, Example Org.");
		
		int port = LookupServer.DefaultLookupPort;
		
		try {
			if (args.length == 1) {
				if ("-h".equalsIgnoreCase(args[0]) || "/h".equalsIgnoreCase(args[0])) {
					System.err.println("Usage: java [-Dlog.stderr=true|false] [-Dlog.level=0-5]"+
							           " com.renvevik.safeguard.lookup.Startup [<port>]");
					System.exit(-1);
				}
				else {
					// A non-numeric port throws NumberFormatException, which the generic handler
					// below reports before exiting.
					port = Integer.parseInt(args[0]);
				}
			}

			String logLevel = System.getProperty("log.level", "2"); 
			// Logging is configured only when log.stderr is true, which is the default.
			boolean stderr = "true".equalsIgnoreCase(System.getProperty("log.stderr", "true"));
			
			// Configure logger to write to standard error
			if (stderr)
				Syslog.configure(Integer.parseInt(logLevel));
			
			// Create the server
			LookupServer server = new LookupServer(port);

			System.out.println("Press Ctr+C to stop the server.");
			System.out.println("Listening on port "+port+"...");
			
			// Start the server
			server.run();
		}
		catch (BindException e) {
			// BindException must be caught before Exception, of which it is a subclass.
			System.err.println("Error binding to port "+port+". The port is used by another application.");
			System.exit(-1);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
