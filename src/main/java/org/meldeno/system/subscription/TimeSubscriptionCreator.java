/*
 * Builds a periodic TimeSubscription from a message that parses as a time subscription.
 */
package org.meldeno.system.subscription;

import com.renvevik.log.Syslog;

import java.text.ParseException;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.Locator;
import org.meldeno.system.message.TimeSubscriptionAgMsg;

/**
 * Creates a TimeSubscription
 * @see TimeSubscription
 *
 */

public class TimeSubscriptionCreator implements SubscriptionCreator
{
    private NotificationListener _notificationListener;

    public TimeSubscriptionCreator(NotificationListener notificationListener)
    {
        _notificationListener = notificationListener;
    }

    public Subscription createSubscription(Locator sender, AgentMessage msg)
    {
        try
        {
            TimeSubscriptionAgMsg subscription = new TimeSubscriptionAgMsg();
            subscription.readFrom(msg);
            // The notification time is scaled by 1000 into the milliseconds TimeSubscription
            // compares with System.currentTimeMillis, so 5 becomes a 5000 ms period; the long
            // literal keeps the product in long arithmetic.
            return new TimeSubscription(sender, msg, subscription.getNotificationTime() * 1000L, _notificationListener);
        }
        catch(ParseException pe)
        {
            // A message that does not parse as a time subscription yields null, which lets the
            // caller try another creator.
            Syslog.warn(this, "Unknown subscription type.", msg);
        }
        return null;
    }
}
