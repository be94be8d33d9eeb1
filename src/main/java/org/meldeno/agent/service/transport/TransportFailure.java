package org.meldeno.agent.service.transport;

import org.meldeno.agent.service.ServiceFailure;

/**
 * <p>
 * This exception is thrown when the transport service must abnormally terminate
 * its function.
 * </p>
 * @see org.meldeno.agent.service.ServiceFailure
 */
public class TransportFailure extends ServiceFailure
{
  public TransportFailure(String msg){ super(msg); }

  /**
   * Extends ServiceFailure, not TransportException, so code handling every transport error must
   * catch both types.
   */
  public TransportFailure(String msg, Throwable cause)
  {
    super(msg, cause); 
  }
}
