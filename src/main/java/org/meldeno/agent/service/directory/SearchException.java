package org.meldeno.agent.service.directory;

/**
 * <p>
 * This exception is thrown if a search operation cannot complete successfully.
 * </p>
 */
public class SearchException extends DirectoryException
{
  public SearchException(String msg){ super(msg); }

  /**
   * When the cause is not null, JasException appends it to getMessage.
   */
  public SearchException(String msg, Throwable cause)
  {
    super(msg,cause);
  }
}
