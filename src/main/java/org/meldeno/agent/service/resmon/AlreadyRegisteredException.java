package org.meldeno.agent.service.resmon;

/**
 * <p>
 * This exception is thrown when a resource is registered that is already
 * registered.
 * </p>
 */
public class AlreadyRegisteredException extends ResourceException
{
  /**
   * This is a different class from the directory package's class of the same name; check the
   * imports.
   */
  public AlreadyRegisteredException(String msg){ super(msg); }
}
