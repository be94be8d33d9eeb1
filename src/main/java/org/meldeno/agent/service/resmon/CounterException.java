/*
 * Checked ServiceException for counter operations, with an optional underlying cause.
 */
package org.meldeno.agent.service.resmon;

import org.meldeno.agent.service.ServiceException;

public class CounterException extends ServiceException
{
  public CounterException(String msg){ super(msg); }

  public CounterException(String msg, Throwable cause)
  {
    super(msg,cause);
  }
}
