/*
 * Builds a local transport with null properties and sends a message to its own locator, checking
 * that the listener gets that same object. It then points the message at a tcp locator and at a
 * local locator of another VM. Each send must throw NotLocatableException without a further
 * delivery.
 */
package com.renvevik.safeguard.service.transport.local;

import com.renvevik.safeguard.acl.AclLocator;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.NotLocatableException;

/**
 * The local transport delivers in the same VM and refuses other locators.
 */
public class LocalMtsTest extends TestCase {

    public void testSendAndRefuse() throws Exception {
        LocalMts mts = (LocalMts) new LocalMtsFactory().getService(null);
        final List got = new ArrayList();
        mts.setMessageListener(new MessageListener() {
            public void receiveMessage(TransportMessage message) {
                got.add(message);
            }
        });
        Locator here = mts.newLocalLocator();
        MessageSender sender = mts.newMessageSender();
        TransportMessage msg = sender.createTransportMessage(here);
        msg.setReceiver(here);
        msg.getPayload().setMessage("local");
        sender.sendMessage(msg);
        assertEquals(1, got.size());
        // assertSame, not assertEquals, so the listener gets the sent object itself, not an
        // encoded copy.
        assertSame(msg, got.get(0));

        // The two foreign cases are another protocol, and the local protocol with a different VM
        // part.
        String[] others = { "tcp://localhost:7821/1;", "local://another-vm/1;" };
        for (int i = 0; i < others.length; i++) {
            msg.setReceiver(AclLocator.parseLocator(others[i]));
            try {
                sender.sendMessage(msg);
                fail("sent to " + others[i]);
            } catch (NotLocatableException expected) {
            }
        }
        // The count is still 1 after both refused sends, so the refusal comes before any delivery.
        assertEquals(1, got.size());
    }
}
