package org.meldeno.agent.service.transport;

/**
 * <p>
 * Related to the TransportException class, this is an exception that is
 * thrown when a particular Locator element is not compatible
 * with a particular transport method.
 * </p>
 */
public class NotLocatableException extends TransportException
{
  public NotLocatableException(String msg){ super(msg); }

  /**
   * If a cause is given, JasException appends it to the message text.
   */
  public NotLocatableException(String msg, Throwable cause){ super(msg,cause); }
}
