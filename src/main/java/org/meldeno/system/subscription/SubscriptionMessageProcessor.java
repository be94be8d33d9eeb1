package org.meldeno.system.subscription;

import com.renvevik.log.Syslog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Vector;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageProcessor;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.system.message.SubscriptionAgMsg;

/**
 * Auxiliary class to process subscription messages of all types.
 * It processes a subscription and an unsubcription message and creates a Subscription object to get notifications.
 * It uses a SubscriptionCreators to create the proper Subscription object based on the contents of the Subscription Agent message.
 *
 */
public class SubscriptionMessageProcessor extends AgentMessageProcessor
{
    private HashMap _subscriptions = new HashMap();
    private Vector _subscriptionCreators = new Vector();

    public void addSubscriptionCreator(SubscriptionCreator subscriptionCreator)
    {
        _subscriptionCreators.add(subscriptionCreator);
    }

    public void process(Locator sender, AgentMessage msg) throws JasException
    {
        try
        {
            SubscriptionAgMsg subscription = new SubscriptionAgMsg();
            subscription.readFrom(msg);

            if(subscription.getSubscribe())
            {
                SubscriptionId subid = new SubscriptionId(msg.getSubject(), msg.getTag(), sender);
                new SubscriptionAgMsg(false).writeTo(msg);

                Subscription subscr = createSubscription(sender, msg);
                if(subscr != null)
                    subscribe(subid, subscr);
            }
            else
                unsubscribe(new SubscriptionId(msg.getSubject(), msg.getTag(), sender));
        }
        catch(ParseException pe)
        {
            processWithHandler(sender, msg);
        }
    }

    /**
     * Creates the corresponding Subscription object based on the contents of the Subscription Agent message.
     * It tries to create it iterating over the registered SubscriptionCreators
     * @param sender sender of the subscription message.
     * @param msg content of the subscription message received.
     * @return A Subscription object to get notifications about.
     */
    protected Subscription createSubscription(Locator sender, AgentMessage msg)
    {
        for(int i = 0; i < _subscriptionCreators.size(); i++)
        {
            SubscriptionCreator sc = (SubscriptionCreator) _subscriptionCreators.get(i);
            Subscription subscr = sc.createSubscription(sender, msg);

            if(subscr != null)
                return subscr;
        }
        return null;
    }

    /**
     * Starts the subscription.
     * @param id    Id of the subscription.
     * @param sub   Its Subscription instance.
     * @see Subscription#startNotifiying
     */
    protected synchronized void subscribe(SubscriptionId id, Subscription sub)
    {
        Subscription oldSubscr = (Subscription) _subscriptions.put(id, sub);
        sub.startNotifiying();
        if(oldSubscr == null)
            Syslog.debug(this, "Subscription performed.", id);
        else
        {
            oldSubscr.stopNotifiying();
            Syslog.warn(this, "Previous subscription message replaced.", id);
        }
    }

    /**
     * Stops the subscription.
     * @param id    Id of the subscription.
     * @see Subscription#stopNotifiying
     */
    protected synchronized void unsubscribe(SubscriptionId id)
    {
        Subscription oldSubscr = (Subscription) _subscriptions.remove(id);
        if(oldSubscr != null)
        {
            oldSubscr.stopNotifiying();
            Syslog.debug(this, "Unsubscription performed.", id);
        }
        else
            Syslog.warn(this, "No corresponding previous subscription message to unsubscribe.", id);
    }

    /**
     * Internal class to identify subscriptions by subject and tag.
     */

    private class SubscriptionId
    {
        private String _id;

        public SubscriptionId(String subject, long tag, Locator sender)
        {
            _id = subject + ':' + tag;
        }

        public String toString()
        {
            return _id;
        }

        public int hashCode()
        {
            return _id.hashCode();
        }

        public boolean equals(Object obj)
        {
            if(obj == this)
                return true;
            if(obj instanceof SubscriptionId)
                return ((SubscriptionId) obj).toString().equals(_id);
            return false;
        }
    }
}
