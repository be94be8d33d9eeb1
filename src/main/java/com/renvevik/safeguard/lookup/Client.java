/*
 * Drives a lookup server on localhost port 7 through 999 rounds. Each round registers an entry
 * named after this VM's identifier, updates it with an extra attribute, searches for class agent,
 * prints the matches and unregisters the entry. Any exception ends all remaining rounds.
 */
package com.renvevik.safeguard.lookup;

import java.rmi.dgc.VMID;

/**
 * Basic lookup client application.
 */
public class Client 
{
   public static void main(String[] args) 
   {
	  try {

 		 VMID agentId = new VMID();
		 RemoteLookup lookup = new RemoteLookup("localhost", 7);

		 for (int i=1; i<1000; i++) {
			System.err.println("*** Run " + i + "*** ");

			// register entry

			System.out.println("LookupClient");
			Entry entry = new Entry(agentId.toString());
			entry.setAttribute("class", "agent");
			entry.setAttribute("locator", "ftp://files.example");
			lookup.register(entry, 0);

			System.err.println("Registered entry");

			// update entry
			entry.setAttribute("locator2", "jms://queue.example");
			lookup.update(entry, 0);

			System.err.println("Updated entry");

			// search dir
			Entry template = new Entry("");
			template.setAttribute("class", "agent");
			Entry[] entries = lookup.search(template, 1, 0);

			System.err.println("Dir searched");
			for (int j=0; j<entries.length; j++) {
			   System.out.println(entries[j]);
			}

			// unregister entry
			lookup.unregister(entry, 0);
			System.err.println("Entry unregistered");
			
		    }
	 } catch (Exception e) {
		e.printStackTrace();
	 }
   }
}
