package org.meldeno.agent.service.resmon;

/**
 * <p>
 * This exception is thrown when a resource that is not registered is
 * unregistered.
 * </p>
 */
public class NotRegisteredException extends ResourceException
{
  /**
   * Catch ResourceException to handle this together with AlreadyRegisteredException.
   */
  public NotRegisteredException(String msg){ super(msg); }
}
