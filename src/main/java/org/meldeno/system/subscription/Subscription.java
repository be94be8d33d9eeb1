/*
 * Ties one subscription's sender and original message to a listener; subclasses decide when
 * notifications happen through the start and stop methods and call sendNotification each time.
 */
package org.meldeno.system.subscription;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;

/**
 * A subscription have a tipicall subscription message a sender and a send notification method.
 *
 */
public abstract class Subscription
{
    private AgentMessage _msg;
    private Locator _sender;
    private NotificationListener _listener;

    public Subscription(Locator sender, AgentMessage msg, NotificationListener listener)
    {
        _msg = msg;
        _sender = sender;
        _listener = listener;
    }

    /**
     * Hands this object to the listener, which reads the sender and message back through the
     * getters.
     */
    protected void sendNotification() throws JasException
    {
        _listener.process(this);
    }

    abstract public void startNotifiying();

    abstract public void stopNotifiying();

    public Locator getSender()
    {
        return _sender;
    }

    public AgentMessage getAgentMessage()
    {
        return _msg;
    }
}
