/*
 * A narrower CounterException, so catching CounterException also catches it.
 */
package org.meldeno.agent.service.resmon;

public class CounterNotFoundException extends CounterException
{
  public CounterNotFoundException(String msg){ super(msg); }
}
