/*
 * Starts a leased lookup server on a spare port and builds the lookup-backed directory service
 * from properties that point at it. Register, modify, search and deregister then all go through
 * the directory interface. Descriptions reach the server as lookup entries whose attributes a
 * separate RemoteLookup client can search. The last part checks that closing the service cancels
 * the leases it still holds, which removes their entries from the server.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.safeguard.acl.AclAgentName;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.remote.LookupServer;
import com.renvevik.safeguard.lookup.remote.RemoteLookup;
import com.renvevik.safeguard.service.ServicePropertiesImpl;

import java.net.ServerSocket;

import junit.framework.TestCase;

import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;

/**
 * The lookup-backed directory service against a running leased lookup server.
 */
public class LookupServiceTest extends TestCase {

    public void testDirectoryThroughLookupServer() throws Exception
    {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        LookupServer server = new LookupServer(port);
        new Thread(server).start();
        try {
            ServicePropertiesImpl props = new ServicePropertiesImpl();
            // Host, port and lease time are read under the service/directory/lookup prefix; the
            // port is the decimal string of the port just found free.
            props.set("service/directory/lookup/hostName", "localhost");
            props.set("service/directory/lookup/port", String.valueOf(port));
            props.set("service/directory/lookup/leaseTimeMs", "90000");
            AgentDirectoryService ds = (AgentDirectoryService)
                new LookupDirectoryServiceFactory().getService(props);

            AgentDescription d = ds.createAgentDescription();
            d.setAgentName(new AclAgentName("agent-1"));
            AclLocator loc = AclLocator.parseLocator("tcp://host:7821/1;");
            d.setLocator(loc);
            d.set("role", "seller");
            ds.register(d);
            d.set("role", "buyer");
            // The same description object is sent again after its role changed from seller to
            // buyer, so the buyer search below finds the one entry.
            ds.modify(d);

            AgentDescription template = ds.createAgentDescription();
            template.set("role", "buyer");
            AgentDescription[] found = ds.search(template, 5);
            assertEquals(1, found.length);
            assertEquals(new AclAgentName("agent-1"), found[0].getAgentName());
            // The name and the locator both come back equal after the round trip, so the locator
            // is stored with the entry on the server and rebuilt from it.
            assertEquals(loc, found[0].getLocator());

            ds.deregister(d);
            assertEquals(0, ds.search(template).length);

            // close cancels the leases the service still holds
            d.setAgentName(new AclAgentName("agent-2"));
            // Reusing d under a new name after deregister gives a second registration, whose lease
            // the service still holds at close.
            ds.register(d);
            assertEquals(1, ds.search(template).length);
            ((LookupService) ds).close();
            RemoteLookup other = new RemoteLookup("localhost", port);
            Entry entryTemplate = new Entry("");
            entryTemplate.setAttribute("role", "buyer");
            // A second client, holding no leases of its own, finds no buyer entries, so close
            // cancelled the lease on the server and did not just drop local state.
            assertEquals(0, other.search(entryTemplate, 5).length);
        } finally {
            server.setDying();
            server.close();
        }
    }
}
