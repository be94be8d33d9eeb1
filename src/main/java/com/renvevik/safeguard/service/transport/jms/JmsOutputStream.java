/*
 * Adapts a JMS BytesMessage body to an OutputStream so an encoder writes each byte straight into
 * the message; flush and close do nothing, as the owner sends the message.
 */
package com.renvevik.safeguard.service.transport.jms;

import java.io.IOException;
import java.io.OutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class JmsOutputStream extends OutputStream {
  private BytesMessage _m;
  public JmsOutputStream(BytesMessage m) {
    _m = m;
  }
  public void write(int b) throws IOException {
    try {
      // Only the low 8 bits of b are kept, as OutputStream.write specifies.
      _m.writeByte((byte) b);
    }
    catch (JMSException e) {
      throw new IOException("Write JMS message failed. " + e.getMessage());
    }
  }
  public void flush() throws IOException {
  }
  public void close() throws IOException {
  }
}
