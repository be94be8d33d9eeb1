package org.meldeno.system.subscription;

import com.renvevik.log.Syslog;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;

/**
 * Time Subscriptions send periodically notifications
 *
 */
public class TimeSubscription extends Subscription implements Runnable
{
    private long _time;
    private long _nextTime;
    private volatile boolean _stop = false;

    public TimeSubscription(Locator sender, AgentMessage msg, long time, NotificationListener listener)
    {
        super(sender, msg, listener);
        _time = time;
    }

    public void startNotifiying()
    {
        _stop = false;
        (new Thread(this)).start();
    }

    public void stopNotifiying()
    {
        _stop = true;
    }

    public void run()
    {
        _nextTime = System.currentTimeMillis();

        while(!_stop)
        {
            try
            {
                // Notifies when the next time is reached; the following time is computed from the previous one,
                // so the time spent processing the message does not shift the period
                if(_nextTime <= System.currentTimeMillis())
                {
                    sendNotification();
                    _nextTime += _time;
                }

                long timeToWait = _nextTime - System.currentTimeMillis(); // Calculates the time to wait for the next moment
                if(timeToWait > 20) // sleep if it makes sense
                    Thread.sleep(timeToWait);
            }
            catch(JasException jae)
            {
                Syslog.error("JasException: " + jae, this);
            }
            catch(InterruptedException e)
            {
                Syslog.error("InterruptedException: " + e, this);
            }
        }
    }
}
