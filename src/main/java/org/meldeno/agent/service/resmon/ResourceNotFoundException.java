/*
 * Extends CounterException, so catch blocks for CounterException or ServiceException receive it.
 */
package org.meldeno.agent.service.resmon;

public class ResourceNotFoundException extends CounterException
{
  public ResourceNotFoundException(String msg){ super(msg); }
}
