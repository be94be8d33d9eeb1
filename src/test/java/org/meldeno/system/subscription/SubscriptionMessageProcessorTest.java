/*
 * Drives a SubscriptionMessageProcessor that has a time subscription creator, whose listener
 * records the sender of each notified subscription, and a plain handler for request messages on
 * subject "ticks". The test subscribes, subscribes again with the same subject and tag, and then
 * unsubscribes, sleeping between steps so that timed notifications can arrive. It then checks that
 * notifications came and later stopped. Last, it shows that a message carrying no subscription
 * body reaches the registered handler.
 */
package org.meldeno.system.subscription;

import com.renvevik.safeguard.acl.AclAgentMessage;
import com.renvevik.safeguard.acl.AclLocator;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageHandler;
import org.meldeno.agent.Locator;
import org.meldeno.system.message.TimeSubscriptionAgMsg;

/**
 * Time subscriptions started and stopped by subscription messages.
 */
public class SubscriptionMessageProcessorTest extends TestCase
{
    public void testTimeSubscription() throws Exception
    {
        // The listener may add to this list from another thread, so every access to it locks the
        // list.
        final List notified = new ArrayList();
        final List handled = new ArrayList();
        SubscriptionMessageProcessor processor = new SubscriptionMessageProcessor();
        processor.addSubscriptionCreator(new TimeSubscriptionCreator(new NotificationListener() {
            public void process(Subscription subscription) {
                synchronized (notified) {
                    notified.add(subscription.getSender());
                }
            }
        }));
        processor.registerHandler(AclAgentMessage.REQUEST_MSG, "ticks", new AgentMessageHandler() {
            public void handle(Locator source, AgentMessage msg) {
                handled.add(msg);
            }
        });
        Locator sender = AclLocator.parseLocator("local://vm/1;");

        AclAgentMessage subscribe = new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "ticks", 7);
        new TimeSubscriptionAgMsg(true, 1).writeTo(subscribe);
        processor.process(sender, subscribe);
        // The wait lets the first subscription deliver notifications before it is replaced.
        Thread.sleep(1200);
        // a second subscription of the same subject and tag replaces the first
        subscribe = new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "ticks", 7);
        new TimeSubscriptionAgMsg(true, 1).writeTo(subscribe);
        processor.process(sender, subscribe);
        Thread.sleep(1300);
        AclAgentMessage unsubscribe = new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "ticks", 7);
        new TimeSubscriptionAgMsg(false).writeTo(unsubscribe);
        processor.process(sender, unsubscribe);

        synchronized (notified) {
            // Only a lower bound is checked, because sleep timing makes the exact count vary.
            assertTrue("notifications: " + notified.size(), notified.size() >= 2);
            assertSame(sender, notified.get(0));
        }
        // a notification already under way may still come; none after that
        Thread.sleep(1200);
        // After the first wait, any notification that was under way has landed, so this count
        // should be final.
        int stopped = notified.size();
        Thread.sleep(1500);
        assertEquals(stopped, notified.size());

        // Tag 8 with no TimeSubscriptionAgMsg written goes to the handler; a count of exactly one
        // also shows the three subscription messages never reached it.
        AclAgentMessage plain = new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "ticks", 8);
        processor.process(sender, plain);
        assertEquals(1, handled.size());
        assertSame(plain, handled.get(0));
    }
}
