/*
 * Reads an optional port argument, sets up logging from system properties, then builds a lookup
 * server and runs it, exiting with -1 on a help request or any startup failure.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.log.Syslog;
import com.renvevik.net.Server;

import java.net.BindException;

/**
 * Simple application class to start the lookup server and execute it.
 */
public class Startup
{
	public static void main(String[] arg)
	{
		System.out.println("Safeguard Lookup Server, (c) 2003, Example Corp.");
		int port = LookupServer.DefaultLookupPort;
		try {
			// Only a single argument is examined; any other count keeps the default port, and a
			// non-numeric value makes parseInt throw into the generic handler.
			if (arg.length == 1)
			{
				if ("-h".equalsIgnoreCase(arg[0]) || "/h".equalsIgnoreCase(arg[0]))
				{
					System.err.println("Usage: java [-Dlog.stderr=true|false] "+
						"[-Dlog.level=0-5] com.renvevik.safeguard.lookup.Startup "+
						"[<port>]");
					System.exit(-1);
				}
				port = Integer.parseInt(arg[0]);
			}

			String logLevel = System.getProperty("log.level", "2");
			String stderr = System.getProperty("log.stderr", "true");
			// Logging is configured only when log.stderr is true, using log.level, which defaults
			// to 2.
			if ("true".equalsIgnoreCase(stderr))
				Syslog.configure(Integer.parseInt(logLevel));

			Server server = new LookupServer(port);
			System.out.println("Listening on port "+port+"...");
			server.run();
		} catch (BindException ex) {
			System.err.println("Error binding to port "+port+
				". The port is used by another application.");
			System.exit(-1);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
	}
}
