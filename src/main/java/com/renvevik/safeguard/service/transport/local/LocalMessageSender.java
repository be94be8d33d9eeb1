/*
 * Sends messages to a LocalMts in the same VM by binding to the receiver's locator and passing
 * each message straight to the service, which hands it to its listener. The bound locator is also
 * stamped as the receiver on messages built by createTransportMessage.
 */
package com.renvevik.safeguard.service.transport.local;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.NotLocatableException;
import org.meldeno.agent.service.transport.TransportFailure;

public class LocalMessageSender implements MessageSender {
    private LocalMts _service;
    private Locator  _locator;
    
    public LocalMessageSender(LocalMts mts) {
        _service = mts;
    }
    
    public void bindToRemoteLocator(Locator locator) throws NotLocatableException, TransportFailure {
        if (locator == null) {
            throw new IllegalArgumentException("Null locator");
        }
        
        // Rebinds only when the new locator differs both by identity and by equals; an unsupported
        // locator throws before _locator changes, so the earlier binding stays in place.
        if (_locator != locator) {
            if (!locator.equals(_locator)) {
                if (!_service.isSupported(locator)) {
                    throw new NotLocatableException("Unsupported locator");
                }
                _locator = locator;
            }
        }
    }
    
    public Locator getRemoteLocator() throws TransportFailure {
        return _locator;
    }
    
    public void sendMessage(TransportMessage message) throws NotLocatableException, TransportFailure {
        // Binding to the receiver first rejects any message whose receiver carries no local
        // address with this service's id.
        bindToRemoteLocator(message.getReceiver());
        _service.receiveMessage(message);
    }
    
    public TransportMessage createTransportMessage(Locator reply) {
        TransportMessage msg = _service.createTransportMessage();
        if (reply != null) {
            msg.setSender(reply);
        }
        if (_locator != null) {
            msg.setReceiver(_locator);
        }
        return msg;
    }
    
    public void close() throws TransportFailure {
        _service = null;
        _locator = null;
    }
}
