package org.meldeno.system.message;

import java.text.ParseException;

import org.meldeno.agent.AgentMessage;

/**
 * class TimeSubscriptionAgMsg
 * 
 * This class contains a subscription message. It extends the
 * SubscriptionAgMsg class to include the notification time in seconds.
 * 
 */
public class TimeSubscriptionAgMsg extends SubscriptionAgMsg

{
	/**
	 * Period used when none is given: 60 seconds.
	 */
	private static final int DEFAULT_NOTIFICATION_TIME = 60;

	private int _seconds;

	/** Creates a Subscription message for a subscription */
	public TimeSubscriptionAgMsg()
	{
		// Defaults to subscribing with a 60-second period.
		this(true, TimeSubscriptionAgMsg.DEFAULT_NOTIFICATION_TIME);
	}

	/** Creates a Subscription message for a subscription */
	public TimeSubscriptionAgMsg(int seconds)
	{
		this(true, seconds);
	}

	/** Creates a Subscription message for a subscription */
	public TimeSubscriptionAgMsg(boolean subscribe)
	{
		this(subscribe, TimeSubscriptionAgMsg.DEFAULT_NOTIFICATION_TIME);
	}

	/** Creates a Subscription message for a subscription */
	public TimeSubscriptionAgMsg(boolean subscribe, int seconds)
	{
		// The parent stores the subscribe flag; this class adds only the period, sent as
		// "subscription_time".
		super(subscribe);
		// The seconds are stored as given; zero or negative values are not rejected.
		_seconds = seconds;
	}

	/** Get the notification time */
	public int getNotificationTime() { return _seconds; }

	/** Read data from a message object */
	public void readFrom(AgentMessage msg) throws ParseException
	{
		// read as a plain subscription message
		super.readFrom(msg);
		// read the time
		_seconds = msg.getInt("subscription_time");
	}

	/** Write data to a message object */
	public void writeTo(AgentMessage msg)
	{
		// write as a plain subscription message
		super.writeTo(msg);
		// write the time
		msg.putInt("subscription_time", _seconds);
	}
}
