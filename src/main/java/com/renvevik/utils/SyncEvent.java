package com.renvevik.utils;

/**
 * Manual-reset event: once signaled, every waiter returns until the next reset.
 */
public class SyncEvent
{
    private boolean _signaled;

    public synchronized void reset()
    {
        _signaled = false;
    }

    public synchronized void signal()
    {
        _signaled = true;
        notifyAll();
    }

    public synchronized void waitFor() throws InterruptedException
    {
        while (!_signaled)
            wait();
    }
}
