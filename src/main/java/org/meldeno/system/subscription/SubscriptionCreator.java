package org.meldeno.system.subscription;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.Locator;

/**
 * Creates a Subscription from a subscription message, or returns null if the message is not of its type.
 */
public interface SubscriptionCreator
{
    public Subscription createSubscription(Locator sender, AgentMessage msg);
}
