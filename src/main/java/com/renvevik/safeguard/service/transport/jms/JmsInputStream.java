/*
 * Adapts a JMS BytesMessage body to an InputStream so a stream decoder can pull it one byte at a
 * time; each read advances the message's own read position.
 */
package com.renvevik.safeguard.service.transport.jms;

import java.io.IOException;
import java.io.InputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;

public class JmsInputStream extends InputStream {
  private BytesMessage _msg;
  public JmsInputStream(BytesMessage msg) {
    _msg = msg;
  }
  public int read() throws IOException {
    try {
      // Masking maps the signed byte to 0 to 255, e.g. byte -1 becomes 255, so data is never
      // confused with the -1 end marker.
      return _msg.readByte() & 0xff;
    }
    catch (MessageEOFException e) {
      return -1;
    }
    catch (JMSException e) {
      throw new IOException("Read JMS message failed. " + e.getMessage());
    }
  }
  public void close() throws IOException {
  }

}
