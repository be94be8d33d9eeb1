/*
 * Starts a JMS broker process from the build directory and creates two JMS transports connected to
 * it. One uses a named input queue; the other uses the default queue with reconnect settings. Each
 * sends one message to the other, and each transport's listener feeds a MessageQueue so the test
 * thread can wait up to 10 s per message. finally closes both transports, ends the broker and any
 * processes it started, and waits up to 30 s for it to exit.
 */
package com.renvevik.safeguard.service.transport.jms;

import com.renvevik.safeguard.service.ServicePropertiesImpl;
import com.renvevik.safeguard.service.transport.MessageQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageSender;

/**
 * JMS transport through the OpenMQ broker that the build unpacks to target/mq; the test starts
 * the broker on localhost port 7676 and stops it.
 */
public class JmsMtsTest extends TestCase {

    public void testMessagesThroughBroker() throws Exception {
        // startBroker returns only after the broker's log reports ready, so both transports are
        // created against a listening broker.
        Process broker = startBroker();
        JmsMts a = null;
        JmsMts b = null;
        try {
            ServicePropertiesImpl props = brokerProps();
            props.set("service/transport/jms/inputQueue", "SafeguardTestQueue");
            a = (JmsMts) new JmsMtsFactory().getService(props);
            // default input queue, and the reconnect settings
            props = brokerProps();
            props.set("service/transport/jms/reconnectDelay", "2000");
            props.set("service/transport/jms/maxRetries", "3");
            b = (JmsMts) new JmsMtsFactory().getService(props);

            // Both listeners are in place before either send, so neither message can arrive before
            // its listener is set.
            MessageQueue toA = listen(a);
            MessageQueue toB = listen(b);
            send(a, b, "a to b");
            send(b, a, "b to a");
            // Both sends run before either dequeue; each message waits in the queue until read,
            // and dequeue(10000) waits up to 10 s for it.
            assertEquals("a to b", ((TransportMessage) toB.dequeue(10000)).getPayload().getMessage());
            assertEquals("b to a", ((TransportMessage) toA.dequeue(10000)).getPayload().getMessage());
        } finally {
            if (a != null) a.close();
            if (b != null) b.close();
            // Processes started by the broker are ended first, because destroying only the
            // launched process need not end its children.
            broker.descendants().forEach(ProcessHandle::destroy);
            broker.destroy();
            broker.waitFor(30, TimeUnit.SECONDS);
        }
    }

    private static ServicePropertiesImpl brokerProps() {
        ServicePropertiesImpl props = new ServicePropertiesImpl();
        props.set("service/transport/jms/hostName", "localhost");
        props.set("service/transport/jms/hostPort", "7676");
        return props;
    }

    /**
     * Sets a listener on the transport that puts every received message into a MessageQueue. The
     * queue is returned so the test can block on it.
     */
    private static MessageQueue listen(JmsMts mts) throws Exception {
        final MessageQueue queue = new MessageQueue();
        mts.setMessageListener(new MessageListener() {
            public void receiveMessage(TransportMessage message) {
                queue.enqueue(message);
            }
        });
        return queue;
    }

    private static void send(JmsMts from, JmsMts to, String text) throws Exception {
        MessageSender sender = from.newMessageSender();
        // The sending transport's own locator is the sender and the target's local locator the
        // receiver, so the message is routed to the transport passed as to.
        TransportMessage msg = sender.createTransportMessage(from.newLocalLocator());
        msg.setReceiver(to.newLocalLocator());
        msg.getPayload().setMessage(text);
        sender.sendMessage(msg);
    }

    /**
     * Starts target/mq/bin/imqbrokerd with its var home under target and waits until it is ready.
     */
    private static Process startBroker() throws Exception {
        // Output and errors share one log file, which the loop below polls for the word "ready".
        File log = new File("target/mqbroker.log");
        Process p = new ProcessBuilder("target/mq/bin/imqbrokerd", "-varhome",
                new File("target/mqvar").getAbsolutePath(), "-port", "7676")
                .redirectErrorStream(true).redirectOutput(log).start();
        // Polls every 200 ms for up to 90 s and stops early if the process exits. On failure it
        // kills the process tree and throws with the log path. For example, a broker that dies
        // after 3 s ends the loop then, not after 90 s.
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end && p.isAlive()) {
            // The whole log is read again on each pass, and "ready" anywhere in it counts.
            if (new String(Files.readAllBytes(log.toPath())).contains("ready")) {
                return p;
            }
            Thread.sleep(200);
        }
        p.descendants().forEach(ProcessHandle::destroy);
        p.destroy();
        throw new IllegalStateException("OpenMQ broker did not start, see " + log);
    }
}
