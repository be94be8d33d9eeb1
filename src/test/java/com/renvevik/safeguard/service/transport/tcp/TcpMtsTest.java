/*
 * Tests the TCP transport on this host. Two TcpMts instances exchange a message, and a
 * TransportSystem configured with a tcp transport receives through a receiver bound to its
 * locator. A TransportSystem that fails on an unknown factory must release the tcp port it had
 * already bound. A raw socket that sends a header claiming an oversized data part must be
 * disconnected. The helpers pick free ports and turn listener calls into MessageQueue entries, so
 * tests wait on a timeout instead of sleeping.
 */
package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.safeguard.service.ServiceObject;
import com.renvevik.safeguard.service.ServicePropertiesImpl;
import com.renvevik.safeguard.service.transport.BasicTransportSystemFactory;
import com.renvevik.safeguard.service.transport.MessageQueue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import junit.framework.TestCase;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * TCP transport between two services on this host, alone and under the transport system.
 */
public class TcpMtsTest extends TestCase {

    public void testMessageBetweenTwoServices() throws Exception {
        TcpMts a = newTcpMts();
        TcpMts b = newTcpMts();
        try {
            MessageQueue got = new MessageQueue();
            b.setMessageListener(new QueueListener(got));
            MessageSender sender = a.newMessageSender();
            TransportMessage msg = sender.createTransportMessage(a.newLocalLocator());
            msg.setReceiver(b.newLocalLocator());
            msg.getPayload().setMessage("over tcp");
            sender.sendMessage(msg);
            // assertEquals, not assertSame, because the message crossed a socket; the decoded copy
            // must equal the sent one, and dequeue waits up to 5 s for it.
            assertEquals(msg, got.dequeue(5000));
        } finally {
            a.close();
            b.close();
        }
        // Checked after both closes returned: closing a must also have ended its server thread.
        assertFalse(a._serverThread.isAlive());
    }

    public void testTransportSystemOverTcp() throws Exception {
        ServicePropertiesImpl props = new ServicePropertiesImpl();
        props.set("service/transport/tcp/factory", TcpMtsFactory.class.getName());
        // The transport named tcp takes its factory class and its port from keys under
        // service/transport/tcp.
        props.set("service/transport/tcp/port", String.valueOf(freePort()));
        TransportSystem ts = (TransportSystem) new BasicTransportSystemFactory().getService(props);
        TcpMts other = newTcpMts();
        try {
            Locator here = ts.newLocalLocator();
            // tcp is the only transport configured, so the system's local locator has to support
            // it.
            assertTrue(here.isProtocolSupported("tcp"));
            MessageReceiver receiver = ts.newMessageReceiver();
            receiver.bindToLocalLocator(here);
            MessageQueue got = new MessageQueue();
            receiver.addMessageListener(new QueueListener(got));

            MessageSender sender = other.newMessageSender();
            TransportMessage msg = sender.createTransportMessage(other.newLocalLocator());
            // The message comes from a separate TcpMts on another port, so it crosses a real
            // socket before reaching the receiver.
            msg.setReceiver(here);
            msg.getPayload().setMessage("to the receiver");
            sender.sendMessage(msg);
            assertEquals(msg, got.dequeue(5000));
        } finally {
            other.close();
            ((ServiceObject) ts).close();
        }
    }

    public void testFailedTransportSystemClosesLoadedTransports() throws Exception {
        int port = freePort();
        ServicePropertiesImpl props = new ServicePropertiesImpl();
        props.set("service/transport/tcp/factory", TcpMtsFactory.class.getName());
        props.set("service/transport/tcp/port", String.valueOf(port));
        // the tcp key comes first in the key order, so the tcp transport is loaded when this fails
        props.set("service/transport/a/factory", "NoSuchFactory");
        try {
            new BasicTransportSystemFactory().getService(props);
            fail("unknown transport factory");
        } catch (ServiceException expected) {
        }
        // This bind on the port the tcp transport had used succeeds only if the failed factory
        // closed that transport. For example, tcp binds port P, loading "a" then fails, and P must
        // be free again or this line throws.
        new ServerSocket(port, 1, InetAddress.getLocalHost()).close();
    }

    /**
     * A header that claims more than the largest data part closes the connection before any
     * buffer is made for it.
     */
    public void testOversizedHeaderClosesConnection() throws Exception {
        TcpMts mts = newTcpMts();
        try {
            // Connects straight to the address and port the transport's server listens on,
            // bypassing the sender side.
            Socket socket = new Socket(mts._server._localHost, mts._server.getPort());
            socket.setSoTimeout(5000);
            // A buffer of exactly one header, which writeToBuffer fills with a valid header for
            // encoding 1.
            ByteBuffer buf = ByteBuffer.allocate(Header.HEADER_SIZE);
            Header header = new Header();
            header.setEncoding((short) 1);
            header.writeToBuffer(buf);
            // The absolute putInt overwrites the last four header bytes, the claimed data length,
            // with MAX_DATA_SIZE + 1 without moving the position.
            buf.putInt(Header.HEADER_SIZE - 4, Header.MAX_DATA_SIZE + 1);
            socket.getOutputStream().write(buf.array());
            // read gives -1 once the server has closed the connection. A server that kept it open
            // would make read throw after the 5 s timeout and fail the test.
            assertEquals(-1, socket.getInputStream().read());
            socket.close();
        } finally {
            mts.close();
        }
    }

    /**
     * Each call builds a transport on its own newly found port, so a and b in the first test do
     * not collide.
     */
    private static TcpMts newTcpMts() throws Exception {
        ServicePropertiesImpl props = new ServicePropertiesImpl();
        props.set("service/transport/tcp/port", String.valueOf(freePort()));
        return (TcpMts) new TcpMtsFactory().getService(props);
    }

    /**
     * Lets the OS choose a free port and releases it so a transport can bind it next.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /**
     * Turns the listener callback into queue entries, so the test thread, not the transport's
     * thread, runs the asserts.
     */
    static class QueueListener implements MessageListener {
        private final MessageQueue _queue;

        QueueListener(MessageQueue queue) {
            _queue = queue;
        }

        public void receiveMessage(TransportMessage message) {
            _queue.enqueue(message);
        }
    }
}
