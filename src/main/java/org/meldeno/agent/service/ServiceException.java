package org.meldeno.agent.service;

import org.meldeno.agent.JasException;

/**
 * A service refused or could not do what was asked.
 */
public class ServiceException extends JasException
{
  public ServiceException(String msg){ super(msg); }
  public ServiceException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
