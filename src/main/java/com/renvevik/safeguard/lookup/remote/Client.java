/*
 * Exercises a lookup directory by repeating register, update, search and unregister of one entry
 * named by a per-JVM identifier, printing progress to stderr and found entries to stdout.
 */
package com.renvevik.safeguard.lookup.remote;

import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.Lease;

import java.rmi.dgc.VMID;

/**
 * Simple client to test lookup service.
 */
public class Client
{
	public static void main(String[] arg)
	{
		try {
			VMID id = new VMID();

			// Create a lookup proxy using the server to use as directory
			RemoteLookup directory = new RemoteLookup("localhost", 7);

			// Runs 999 rounds, ix 1 through 999, each building a fresh entry under the same name.
			for (int ix = 1; ix < 1000; ix++) {
				System.err.println("*** Run "+ix+"*** ");
				System.out.println("LookupClient");
				Entry entry = new Entry(id.toString());
				entry.setAttribute("class", "agent");
				entry.setAttribute("locator", "ftp://ftp.sample.example");
				Lease lease = directory.register(entry, 0L);
				System.err.println("Registered entry");
				entry.setAttribute("locator2", "jms://mq.sample.example");
				directory.update(lease);
				System.err.println("Updated entry");
				Entry template = new Entry("");
				template.setAttribute("class", "agent");
				Entry[] result = directory.search(template, 1);
				System.err.println("Dir searched");
				for (int it = 0; it < result.length; it++)
					System.out.println(result[it]);
				directory.unregister(lease);
				System.err.println("Entry unregistered");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
