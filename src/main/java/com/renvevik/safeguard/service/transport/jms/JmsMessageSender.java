/*
 * Sends agent transport messages as JMS byte messages through the senders cached in the pool of
 * the owning JmsMts. A sender must be bound to a remote locator before sending, either by
 * bindToRemoteLocator or by sendMessage when the message names a receiver. Binding fetches the
 * pooled QueueSender for the locator's jms address. sendMessage encodes the message straight into
 * the BytesMessage body, and every failure surfaces as TransportFailure.
 */
package com.renvevik.safeguard.service.transport.jms;

import com.renvevik.safeguard.acl.AclBinaryEncoder;
import com.renvevik.safeguard.acl.AclTransportMessage;

import javax.jms.BytesMessage;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.NotLocatableException;
import org.meldeno.agent.service.transport.TransportFailure;

class JmsMessageSender implements MessageSender {
    final JmsMts _service;
    final JmsSenderPool _pool;
    Locator _locator;
    QueueSession _session;
    QueueSender _sender;

    public JmsMessageSender(JmsMts service) {
        _service = service;
        _pool = service.getSenderPool();

    }

    public void bindToRemoteLocator(Locator locator) throws NotLocatableException, TransportFailure {
        try {
            this._sender = this._pool.getSender(locator);
            this._locator = locator;
        } catch (Exception e) {
            throw new TransportFailure(e.getMessage());
        }
    }

    public Locator getRemoteLocator() throws TransportFailure {
        return this._locator;
    }

    public void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure {
        try {
            Locator l = msg.getReceiver();
            if (l != null) {
                // A receiver on the message overrides any earlier binding; with no receiver the
                // last bound sender is reused, and with none bound yet the send fails as
                // TransportFailure.
                bindToRemoteLocator(l);
            }
            BytesMessage sgMsg = _pool.createMessage();
            JmsOutputStream out = new JmsOutputStream(sgMsg);
            AclBinaryEncoder encoder = new AclBinaryEncoder(out);
            // The cast needs a message built as an AclTransportMessage, as
            // JmsMts.createTransportMessage makes; any other type ends as TransportFailure.
            encoder.encode((AclTransportMessage) msg);
            _sender.send(sgMsg);
        } catch (Exception e) {
            throw new TransportFailure("Jms send failed", e);
        }
    }

    public TransportMessage createTransportMessage(Locator l) {
        TransportMessage msg = _service.createTransportMessage();
        if (l != null) {
            msg.setSender(l);
        }
        // Pre-setting the bound locator as receiver makes a later sendMessage rebind to the same
        // queue.
        if (_locator != null) {
            msg.setReceiver(_locator);
        }
        return msg;
    }

    public void close() throws TransportFailure {
        // Only references are dropped; the pooled sender is not closed, since other senders share
        // it.
        _locator = null;
        _session = null;
        _sender = null;
    }


}
