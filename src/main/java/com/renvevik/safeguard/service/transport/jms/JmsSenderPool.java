/*
 * Caches one QueueSender per destination queue, all on a single session made from the shared
 * connection, and creates the byte messages those senders send. getSender takes the locator's
 * first jms address and uses its host field as the queue name, so repeated sends to one queue
 * reuse one sender.
 */
package com.renvevik.safeguard.service.transport.jms;

import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.meldeno.agent.Address;
import org.meldeno.agent.Locator;

public class JmsSenderPool {
  private QueueConnection _connection;
  private QueueSession _session;
  /**
   * Keyed by queue name taken from the address host; each Hashtable get and put is synchronized on
   * its own.
   */
  private Hashtable _sendersTable;
  
  public JmsSenderPool(QueueConnection c) throws JMSException {
    _connection = c;
    _session = _connection.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
    _sendersTable = new Hashtable();
  }

  public QueueSender getSender(Locator l) throws JMSException {
    QueueSender s;
    Address addr = getSupportedAddress(l);
    if (addr == null)
      throw new JMSException("Incorrect locator");
    // For a locator from JmsMts.newLocalLocator this is the peer's input queue name.
    String key = addr.getHost(); 
    
    s = (QueueSender) _sendersTable.get(key);
    if (s == null) {
      s = newSender(key);
      _sendersTable.put(key,s);
    }
    return s;
  }
  
  private Address getSupportedAddress(Locator l) {
    Iterator i = l.getAddressList().iterator();
    while (i.hasNext()){
      Address addr = (Address) i.next();
      // Only the first address whose protocol is exactly "jms" (case-sensitive) counts; a locator
      // with none gives null and getSender throws.
      if (addr.getProtocol().equals("jms"))
        return addr;
    }
    return null;
  }
  
  public QueueSender newSender(String key) throws JMSException {
    // The queue is looked up by name on the pool's session, so it must match the name the
    // receiving JmsMts opened.
    Queue q = _session.createQueue(key);
    QueueSender s = _session.createSender(q);
    s.setDeliveryMode(DeliveryMode.NON_PERSISTENT);// dont persist msg to hddisk when server is down
    
    return s;
  }
  
  public BytesMessage createMessage() throws JMSException {
    return _session.createBytesMessage();
  }

}
