/*
 * Base checked exception that keeps its own cause and folds it into both getMessage and
 * printStackTrace output.
 */
package org.meldeno.agent;

import java.io.PrintStream;

public class JasException extends Exception
{
  /**
   * Set only by the constructors that take a cause; it stays null otherwise.
   */
  private Throwable _cause;

  public JasException(String msg){ super(msg); }

  public JasException(String msg, Throwable cause) 
  { 
    super(msg); 
    _cause = cause; 
  }

  public JasException(Throwable cause)
  {
    _cause = cause;
  }

  public Throwable getCause(){ return _cause; }

  public String getMessage()
  {
    if (getCause() == null) return super.getMessage();
    else return super.getMessage() + 
        "\n Caused by: \n\t" + getCause();
  }

  public void printStackTrace(){ printStackTrace(System.err); }
	
  public void printStackTrace(PrintStream stream)
  {
    if (getCause() == null) super.printStackTrace(stream);
    else 
    {
        // Locking the stream keeps this line and the cause's trace together when other threads
        // print to the same stream.
        synchronized(stream)
        {
          stream.println(this);
          getCause().printStackTrace(stream);
        }
    }
  }
}
