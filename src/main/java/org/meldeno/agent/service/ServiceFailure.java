package org.meldeno.agent.service;

import org.meldeno.agent.JasException;

/**
 * <p>
 * This exception is thrown when a service must abnormally terminate its
 * function.
 * </p>
 */
public class ServiceFailure extends JasException
{
  public ServiceFailure(String msg){ super(msg); }

  /**
   * Both constructors pass straight to JasException, which keeps the cause.
   */
  public ServiceFailure(String msg, Throwable cause)
  { 
    super(msg,cause);
  }
}
