/*
 * Bridges JMS delivery to the agent transport listener. Each incoming BytesMessage is wrapped as a
 * stream, decoded into an AclTransportMessage and handed to the wrapped listener. Other message
 * types are ignored. Any failure is logged rather than thrown back to the JMS provider, so
 * onMessage always returns normally.
 */
package com.renvevik.safeguard.service.transport.jms;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclBinaryDecoder;
import com.renvevik.safeguard.acl.AclTransportMessage;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

class JmsListener implements MessageListener {

    private org.meldeno.agent.service.transport.MessageListener _listener;

    public JmsListener(org.meldeno.agent.service.transport.MessageListener listener) {
        _listener = listener;
    }

    public void onMessage(Message msg) {
        try {
            if ((msg instanceof BytesMessage)) {
                BytesMessage sgMsg = (BytesMessage) msg;
                JmsInputStream in = new JmsInputStream(sgMsg);
                AclBinaryDecoder decoder = new AclBinaryDecoder(in);
                AclTransportMessage m = decoder.decode();
                _listener.receiveMessage(m);
            }
        } catch (Exception e) {
            Syslog.error(e, "Jms listener error", e);
        }
    }
}
