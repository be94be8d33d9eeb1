package com.renvevik.utils;

/**
 * Contiene información de un proceso del sistema.
 */
public class ProcessInfo implements Cloneable
{
  //-- Variables miembro

  /** Identificador del proceso. */
  private int _pid;

  /** Ruta del fichero ejecutable asociado. */
  private String _exeFile;

  /** Número de threads de este proceso. */
  private int _nThreads;

  //-- Constructor

  /**
   * Constructor.
   */
  public ProcessInfo()
  {
  }

  //-- Propiedades

  public int getPid()
  {
    return _pid;
  }

  public void setPid(int pid)
  {
    _pid = pid;
  }

  public String getExeFile()
  {
    return _exeFile;
  }

  public void setExeFile(String exeFile)
  {
    _exeFile = exeFile;
  }

  public int getNumThreads()
  {
    return _nThreads;
  }

  public void setNumThreads(int nThreads)
  {
    _nThreads = nThreads;
  }

  //-- Object interface

  public Object clone()
  {
    try {
      // Every field is an int or a String, so this shallow copy shares no mutable state.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Not reached, since this class implements Cloneable.
      return null;
    }
  }

}
