package com.renvevik.safeguard.service.transport;

import java.util.LinkedList;

/**
 * Blocking first-in first-out queue shared by threads.
 */
public class MessageQueue {
    private final LinkedList _list = new LinkedList();

    public synchronized void enqueue(Object msg) {
        _list.addLast(msg);
        notifyAll();
    }

    /**
     * Waits until a message is there.
     */
    public synchronized Object dequeue() throws InterruptedException {
        while (_list.isEmpty()) {
            wait();
        }
        return _list.removeFirst();
    }

    /**
     * Waits at most timeoutMs for a message; null when none came.
     */
    public synchronized Object dequeue(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left = timeoutMs;
        while (_list.isEmpty() && left > 0) {
            wait(left);
            left = end - System.currentTimeMillis();
        }
        return _list.isEmpty() ? null : _list.removeFirst();
    }
}
