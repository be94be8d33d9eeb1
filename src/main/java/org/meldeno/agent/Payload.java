package org.meldeno.agent;

import java.io.Serializable;

/**
 * public interface Payload
 * 
 * This class represents the payload portion of a message -- the actual
 * data being sent.
 */
public interface Payload extends JasBean
{
  /** Get the message payload */
  public Object getMessage();

  /** Set the message payload */
  public void setMessage(Serializable object);

  /** Set the message payload */
  public void setMessage(String msg);
  /** Set the message payload */
  public void setMessage(byte[] msg);
  /** Set the message payload */
  public void setMessage(AgentMessage msg);

  /** Get the message payload's content type. */
  public String getContentType();

  /** Serialize the payload with the given serializer. */
  public void serialize(JasSerializer ser) throws JasException;
}
