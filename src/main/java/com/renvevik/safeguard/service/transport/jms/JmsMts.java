/*
 * Implements the agent message transport service on one JMS queue connection. The constructor
 * opens a session, a receiver on the named input queue and a sender pool, then starts the
 * connection so delivery can begin. Incoming messages reach the registered listener through
 * JmsListener, and outgoing ones go through JmsMessageSender objects that share the pool from
 * getSenderPool. Local locators carry a jms address naming the input queue, which is what peers
 * use as the queue to send to. close shuts the whole connection, which under JMS also ends every
 * session made on it.
 */
package com.renvevik.safeguard.service.transport.jms;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclAddress;
import com.renvevik.safeguard.acl.AclEnvelope;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.acl.AclPayload;
import com.renvevik.safeguard.acl.AclTransportMessage;
import com.renvevik.safeguard.service.ServiceObject;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

import org.meldeno.agent.JasBean;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportFailure;

/**
 * Jms message transport impl.
 */

public class JmsMts extends ServiceObject implements MessageTransportService {

    public static final String ADDRESS = "service.transport.jms.address";

    private String _queueName;
    private QueueConnection _queueConnection;
    private QueueSession _session;
    private Queue _queue;
    private QueueReceiver _queueReceiver;
    private JmsSenderPool _pool;
    private MessageListener _listener;

    //Creates unique localAddress
    private static int _counter = 0;

    public JmsMts(QueueConnectionFactory conFactory, String queueName) throws TransportFailure {

        try {
            _queueName = queueName;
            _queueConnection = conFactory.createQueueConnection();
            // Non-transacted with AUTO_ACKNOWLEDGE, so a message counts as consumed once onMessage
            // returns, even when decoding failed and was only logged.
            _session = _queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            _queue = _session.createQueue(_queueName);
            _queueReceiver = _session.createReceiver(_queue);
            _pool = new JmsSenderPool(_queueConnection);
            // Started last so delivery begins only once the receiver and the sender pool exist.
            _queueConnection.start();
            Syslog.debug(this, "Jms transport service initialized");
        } catch (Exception e) {
            // A partly built service closes its connection so a failed init does not leave it
            // open.
            if (_queueConnection != null) {
                close();
            }
            throw new TransportFailure("Jms init failed", e);
        }
    }

    public void close() {
        try {
            _queueConnection.close();
        } catch (Exception e) {
            Syslog.warn(this, "Error closing Jms transport service", e);
        } finally {
            // Nulling in finally marks the service closed even when closing the connection threw.
            _queueConnection = null;
        }
    }

    public boolean isSupported(Locator l) throws TransportFailure {
        // A null locator counts as unsupported instead of failing.
        return l == null ? false : l.isProtocolSupported("jms");
    }

    /**
     * Create a local locator that references the local _queueName.
     */
    public Locator newLocalLocator() throws TransportFailure {
        Locator l = new AclLocator();
        List addressList = new ArrayList();
        // The host part holds the input queue name; JmsSenderPool later treats getHost as the
        // queue to send to, which routes peers here. The third part comes from getUniqueString on
        // every call.
        addressList.add(new AclAddress("jms", _queueName, getUniqueString()));
        l.setAddressList(addressList);
        return l;
    }

    /**
     * Create a local locator if the config's PROTOCOL is jms, otherwise null.
     */
    public Locator newLocalLocator(JasBean config) throws TransportFailure {
        String protocol = (String) config.get("PROTOCOL");

        // Matching ignores case, so "JMS" also qualifies; a null PROTOCOL yields null.
        if (protocol != null && ("jms".equalsIgnoreCase(protocol))) {
            return newLocalLocator();
        }
        return null;
    }

    public MessageSender newMessageSender() throws TransportFailure {
        return new JmsMessageSender(this);
    }

    /**
     * The config plays no part; every sender made here shares the same pool.
     */
    public MessageSender newMessageSender(JasBean config) throws TransportFailure {
        return newMessageSender();
    }

    public void setMessageListener(MessageListener listener) throws TransportFailure {
        try {
            // The JMS listener is installed before the field is set, so if installing fails
            // getMessageListener still returns the previous listener.
            _queueReceiver.setMessageListener(new JmsListener(listener));
            _listener = listener;
        } catch (JMSException e) {
            throw new TransportFailure("Couldn't set listener: " + e.getMessage());
        }
    }

    public MessageListener getMessageListener() {
        return _listener;
    }

    /**
     * Envelope and payload are attached here, so senders get a message ready for the
     * AclTransportMessage cast in JmsMessageSender.sendMessage.
     */
    public TransportMessage createTransportMessage() {
        TransportMessage msg = new AclTransportMessage();
        msg.setEnvelope(new AclEnvelope());
        msg.setPayload(new AclPayload());
        return msg;
    }

    public Class getServiceClass() {
        return MessageTransportService.class;
    }

    protected JmsSenderPool getSenderPool() {
        return _pool;
    }

    public int getCost() {
        return 10;
    }

    private static synchronized String getUniqueString() {
        // Synchronized so concurrent callers never read the same counter value; e.g. at time 1000
        // with counter 3 the result is "1003" and the counter becomes 4.
        return String.valueOf(System.currentTimeMillis()+_counter++);
    }

}
