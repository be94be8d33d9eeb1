/*
 * Holds the listener for incoming tcp messages and passes each decoded message to it; a message
 * processed while no listener is set is dropped.
 */
package com.renvevik.safeguard.service.transport.tcp;

import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;

public class Processor {
    private MessageListener _listener;
    
    /**
     * @param message
     */
    public void process(TransportMessage message) {
        // Delivery happens on the thread that calls process.
        if (_listener != null) {
            _listener.receiveMessage(message);
        }
    }
    
    /**
     * @param listener
     */
    public void setMessageListener(MessageListener listener) {
        _listener = listener;
    }
    
    /**
     * @return the current message listener
     */
    public MessageListener getMessageListener() {
        return _listener;
    }
}
