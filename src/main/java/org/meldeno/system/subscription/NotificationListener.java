package org.meldeno.system.subscription;

import org.meldeno.agent.JasException;

/**
 * Interface to implement by listeners to be notified of subscription triggerings.
 *
 */
public interface NotificationListener
{
    void process(Subscription subscription) throws JasException;
}
