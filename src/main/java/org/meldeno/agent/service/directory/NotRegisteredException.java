package org.meldeno.agent.service.directory;

/**
 * <p>
 * This exception is thrown if an agent is not registered within the directory
 * when the program attempts to remove that agent.
 * </p>
 */
public class NotRegisteredException extends DirectoryException
{
  /**
   * This is a different class from resmon's NotRegisteredException; the only ancestor they share
   * is ServiceException.
   */
  public NotRegisteredException(String msg){ super(msg); }
}
