package org.meldeno.agent.service.naming;

import org.meldeno.agent.service.ServiceFailure;

/**
 * <p>
 * This exception is thrown when the naming service must abnormally terminate
 * its function.
 * </p>
 * @see org.meldeno.agent.service.ServiceFailure
 */
public class NamingFailure extends ServiceFailure
{
  public NamingFailure(String msg){ super(msg); }

  /**
   * JasException stores the cause and prints its stack trace after this exception.
   */
  public NamingFailure(String msg, Throwable cause)
  {
    super(msg, cause); 
  }
}
