package org.meldeno.system.message;

import java.text.ParseException;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageContentWrapper;

/**
 * class SubscriptionAgMsg
 * 
 * This class contains a subscription message. It contains a single
 * boolean property called subscription. If this is true,
 * then the agent is subscribing to a notification. If false then it
 * is canceling the notification.
 * 
 * Subclasses may add other properties. For example, the
 * TimeSubscriptionAgMsg adds an integer property called subscription_time
 * that contains the notification period.
 */
public class SubscriptionAgMsg implements AgentMessageContentWrapper

{
  private boolean _subscribe;

  /** Creates a Subscription message for a subscription */
  public SubscriptionAgMsg()
  {
    // The no-argument form subscribes; pass false to cancel.
    this(true);
  }

  /** Creates a Subscription message for a subscription */
  public SubscriptionAgMsg(boolean subscribe)
  {
    _subscribe = subscribe;
  }

  /** Get the subscription boolean */
  public boolean getSubscribe() { return _subscribe; }

  /** Read data from a message object */
  public void readFrom(AgentMessage msg) throws ParseException
  {
    // Only the "subscription" field is read here; a subclass reads its own fields after calling
    // this.
    _subscribe = msg.getBoolean("subscription");
  }

  /** Write data to a message object */
  public void writeTo(AgentMessage msg)
  {
    // Subclasses call this and then add their own fields, so the "subscription" key stays shared.
    msg.putBoolean("subscription", _subscribe);
  }
}
