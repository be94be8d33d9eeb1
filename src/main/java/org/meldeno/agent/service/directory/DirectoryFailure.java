package org.meldeno.agent.service.directory;

import org.meldeno.agent.service.ServiceFailure;

/**
 * <p>
 * This exception is thrown when the directory service must abnormally terminate
 * its function.
 * </p>
 * @see org.meldeno.agent.service.ServiceFailure
 */
public class DirectoryFailure extends ServiceFailure
{
  public DirectoryFailure(String msg){ super(msg); }

  /**
   * JasException keeps the cause and prints its trace after this exception's own line.
   */
  public DirectoryFailure(String msg, Throwable cause)
  {
    super(msg, cause); 
  }
}
