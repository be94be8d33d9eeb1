/*
 * Checked ServiceException for resource operations, with an optional underlying cause.
 */
package org.meldeno.agent.service.resmon;

import org.meldeno.agent.service.ServiceException;

public class ResourceException extends ServiceException
{
  public ResourceException(String msg){ super(msg); }

  public ResourceException(String msg, Throwable cause)
  {
    super(msg,cause);
  }
}
