package org.meldeno.agent.service.directory;

/**
 * <p>
 * This exception is thrown if an agent is already registered in the directory
 * when another attempt to register that agent occurs.
 * </p>
 */
public class AlreadyRegisteredException extends DirectoryException
{
  /**
   * This class has no cause constructor; it carries only a message.
   */
  public AlreadyRegisteredException(String msg){ super(msg); }
}
