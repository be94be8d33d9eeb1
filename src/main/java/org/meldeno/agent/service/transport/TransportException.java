package org.meldeno.agent.service.transport;

import org.meldeno.agent.service.ServiceException;

/**
 * <p>
 * This class wraps all errors thrown by transport services.
 * </p>
 */
public class TransportException extends ServiceException
{
  /**
   * TransportFailure is not a subclass; a catch of this type misses it.
   */
  public TransportException(String msg){ super(msg); }

  public TransportException(String msg, Throwable cause)
  {
    super(msg,cause);
  }
}
