/*
 * Delivers messages inside one VM: a LocalMessageSender hands each message directly to the
 * listener set on this service, on the sender's own thread. Locators carry a "local" address whose
 * host is an id built from a VMID when the instance is created. isSupported accepts only locators
 * with that same id, so only locators made by this instance are reachable. The sender and the
 * listener meet through the shared service instance, and without a listener the messages are
 * dropped.
 */
package com.renvevik.safeguard.service.transport.local;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclAddress;
import com.renvevik.safeguard.acl.AclEnvelope;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.acl.AclPayload;
import com.renvevik.safeguard.acl.AclTransportMessage;
import com.renvevik.safeguard.service.ServiceObject;

import java.rmi.dgc.VMID;

import org.meldeno.agent.Address;
import org.meldeno.agent.JasBean;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportFailure;

public class LocalMts extends ServiceObject implements MessageTransportService {
    public static final String ADDRESS  = "service.transport.local.address";

    /**
     * The id is made once per instance from a fresh VMID, so two LocalMts objects in one VM still
     * get different ids.
     */
    final String           _localId = getLocalId();
    private MessageListener _listener;

    private static int _counter = 0;
    
    public LocalMts() {
        super();
        
        Syslog.debug(this, "LocalMts initialized");
    }
    
    public void close() {
        _listener = null;
    }
    
    public boolean isSupported(Locator locator) throws TransportFailure {
        if (locator == null) {
            throw new IllegalArgumentException("Null locator");
        }
        
        Address a = locator.getAddressForProtocol("local");
        if (a == null) {
            return false;
        }
        // Only a "local" address whose host equals this instance's id counts; a locator with no
        // local address returns false rather than throwing.
        return (_localId.equals(a.getHost()));
    }
    
    public Locator newLocalLocator() throws TransportFailure {
        AclLocator locator = new AclLocator();
        locator.add(new AclAddress("local", _localId, 
        	getUniqueString()));
        return locator;
    }
    
    public Locator newLocalLocator(JasBean props) throws TransportFailure {
		String protocol = (String) props.get("PROTOCOL");
    	// A missing PROTOCOL, or any value other than "local" compared ignoring case, yields null
    	// instead of a locator; props must not be null.
    	if ((protocol != null) && "local".equalsIgnoreCase(protocol)) {
    		return newLocalLocator();
    	}
    	return null;
    }

    public MessageSender newMessageSender() throws TransportFailure {
        return new LocalMessageSender(this);
    }
    
    public MessageSender newMessageSender(JasBean props) throws TransportFailure {
    	return newMessageSender();
    }

    public void setMessageListener(MessageListener listener) {
        _listener =  listener;
    }
    
    public MessageListener getMessageListener() {
        return _listener;
    }

    public TransportMessage createTransportMessage() {
        TransportMessage msg = new AclTransportMessage();
        msg.setEnvelope(new AclEnvelope());
        msg.setPayload(new AclPayload());
        return msg;
    }
    
    protected void receiveMessage(TransportMessage message) {
        // Delivery runs on the caller's thread; with no listener set, or after close, the message
        // is dropped silently.
        if (_listener != null) {
            _listener.receiveMessage(message);
        }
    }
    
    public int getCost() {
        return 0;
    }
    
    public Class getServiceClass() {
        return MessageTransportService.class;
    }

    private static synchronized String getUniqueString() {
    	// The static counter is added to the clock under the class lock; for example a clock of
    	// 1000 with counter 3 gives "1003" and leaves the counter at 4.
    	return String.valueOf(System.currentTimeMillis() + _counter++);
   	}
    
    private static String getLocalId() {
        // VM identifier with the ':' separators stripped
        VMID id = new VMID();
        StringBuffer buf = new StringBuffer(id.toString().length());        
        String str = id.toString();
        for (int i = 0; i < str.length(); i++) {
        	char c = str.charAt(i);
        	if (c != ':') {
        		buf.append(c);
        	}
        }
        return buf.toString();
    }
}
