package org.meldeno.agent.service.transport;

/**
 * <p>
 * This exception is thrown when a requested transport is not available.
 * </p>
 * @see TransportException
 */
public class NoSuchTransportException extends TransportException
{
  /**
   * Catch TransportException to handle this together with NotLocatableException.
   */
  public NoSuchTransportException(String msg){ super(msg); }

  public NoSuchTransportException(String msg, Throwable cause){ super(msg,cause); }
}
