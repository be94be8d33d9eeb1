/*
 * Exercises MessageQueue with JUnit 3 tests: a single enqueue and dequeue, a timed dequeue on an
 * empty queue, and producer and consumer runs on separate threads in several start orders and
 * counts. Producer threads enqueue Integers 0 to n-1, and Consumer threads dequeue n items,
 * optionally checking they arrive in that order. Each worker sets its volatile done flag only
 * after finishing its loop. The test thread sleeps a fixed time and then checks the flags, so a
 * worker that blocks or throws shows up as a failed assertion rather than a hung test.
 */
package com.renvevik.safeguard.service.transport;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MessageQueueTest extends TestCase {
    public MessageQueueTest(String testName) {super(testName);}
    public static void main(String[] args) {TestRunner.run(MessageQueueTest.class);}
    public static Test suite() {return new TestSuite(MessageQueueTest.class);}
    public void testDequeue() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        String x = "x";
        mq.enqueue(x);
        Assert.assertEquals(x, (String)mq.dequeue());
    }
    public void testDequeueWithTimeout() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        // The test only requires that dequeue(2000) on an empty queue returns without throwing;
        // its result is not checked.
        mq.dequeue(2000);
    }
    public void testProduceConsume() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        int nMsg = 5000;
        Producer p = new Producer(mq, nMsg);
        Consumer c = new Consumer(mq, nMsg);
        new Thread(p).start();
        new Thread(c).start();
        // A fixed sleep instead of join: if either thread is still blocked after 5000 ms its flag
        // is false and the assertion fails while the thread keeps running.
        Thread.sleep(5000);
        Assert.assertTrue("Producer finished", p.isDone());
        Assert.assertTrue("Consumer finished", c.isDone());
    }
    public void testConsumeLaterProduce() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        int nMsg = 5000;
        Consumer c = new Consumer(mq, nMsg);
        new Thread(c).start();
        // The consumer starts first and must wait on an empty queue for about 2 s, then receive
        // all 5000 items in order once the producer runs.
        Thread.sleep(2000);
        Producer p = new Producer(mq, nMsg);
        new Thread(p).start();
        Thread.sleep(3000);
        Assert.assertTrue("Producer finished", p.isDone());
        Assert.assertTrue("Consumer finished", c.isDone());
    }
    public void testProduceLaterConsume() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        int nMsg = 5000;
        Producer p = new Producer(mq, nMsg);
        new Thread(p).start();
        // All 5000 items may be queued before the consumer starts, so the queue must hold them
        // until they are taken.
        Thread.sleep(2000);
        Consumer c = new Consumer(mq, nMsg);
        new Thread(c).start();
        Thread.sleep(3000);
        Assert.assertTrue("Producer finished", p.isDone());
        Assert.assertTrue("Consumer finished", c.isDone());
    }
    public void testMultiProduceOneConsume() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        int nMsg = 5000;
        int nProd = 10;
        Producer p[] = new Producer[nProd];
        for (int i = 0; i < nProd; i++) {
            p[i] = new Producer(mq, nMsg);
            new Thread(p[i]).start();
        }
        Thread.sleep(1000);
        // One consumer takes 10 × 5000 = 50000 items, exactly what the producers enqueue, so it
        // finishes only if every item arrives.
        Consumer c = new Consumer(mq, nMsg*nProd);
        c.setCheckOrder(false);//dont know which order producers were queued to inpustream so can't check order
        new Thread(c).start();
        Thread.sleep(7000);
        for (int i = 0; i < nProd; i++) {
            Assert.assertTrue("Producer " + i + " + finished", p[i].isDone());
        }
        Assert.assertTrue("Consumer finished", c.isDone());
    }
    public void testMultiConsumeOneProduce() throws InterruptedException {
        MessageQueue mq = new MessageQueue();
        int nMsg = 5000;
        int nCons = 10;
        // The producer makes 5000 × 10 = 50000 items, split among 10 consumers of 5000 each, so
        // all consumers finish only if 50000 dequeues succeed within the wait.
        Producer p = new Producer(mq, nMsg*nCons);
        new Thread(p).start();
        Consumer c[] = new Consumer[nCons];
        for (int i = 0; i < nCons; i++) {
            c[i] = new Consumer(mq, nMsg);
            c[i].setCheckOrder(false);//dont know which messages each consumer gets so can't check order
            new Thread(c[i]).start();
        }
        Thread.sleep(7000);
        Assert.assertTrue("Producer finished", p.isDone());
        for (int i = 0; i < nCons; i++) {
            Assert.assertTrue("Consumer " + i + " + finished", c[i].isDone());
        }
    }
    private static class Consumer implements Runnable {
        MessageQueue _mq;
        /**
         * volatile so the test thread sees the flag written by the worker thread.
         */
        volatile boolean _isDone;
        int _nMsg;
        boolean _checkOrder = true;
        public boolean isDone() {return this._isDone;}
        public Consumer(MessageQueue m, int n) {
            this._mq = m;
            this._nMsg = n;
        }
        public void setCheckOrder(boolean b) {this._checkOrder = b;}
        public void run() {
            _isDone = false;
            int i = 0;
            try {
                for (; i < _nMsg; i++) {
                    Integer x = (Integer)_mq.dequeue();
                    // Item i must be Integer i, e.g. the third dequeue must give 2; a mismatch
                    // throws and leaves _isDone false.
                    if (_checkOrder && x.intValue() != i)
                        throw new Exception("Wrong order: " + x.intValue() + " and should be " + i);
                }
                _isDone = true;
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    private static class Producer implements Runnable {
        MessageQueue _mq;
        volatile boolean _isDone;
        int _nMsg;
        public boolean isDone() {return this._isDone;}
        public Producer(MessageQueue m, int n) {
            this._mq = m;
            this._nMsg = n;
        }
        public void run() {
            _isDone = false;
            int i = 0;
            try {
                for (; i < _nMsg; i++) {
                    // Values count up from 0 so a single consumer can check FIFO order.
                    Integer x = new Integer(i);
                    _mq.enqueue(x);
                }
                // Reached only after every enqueue returned, so a false flag means the producer
                // was still blocked or threw.
                _isDone = true;
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
