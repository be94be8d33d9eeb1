package com.renvevik.utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Utilidad de monitorización del sistema.<br>
 * Proporciona información sobre el sistema y los procesos.
 */
public final class SysInfo
{
  //-- Variables miembro

  /** Nombre de la librería nativa. Librería win32: sysinfo.dll
   */
  private static final String SYSINFO_LIBRARY = "sysinfo";

  //-- Bloque estático de inicalización

  static {
     // Loaded once, when the class is initialized. If it is missing, the path is printed and the
     // error rethrown, so the first use fails and later uses get NoClassDefFoundError.
     try {
        System.loadLibrary(SYSINFO_LIBRARY);
     }
     catch (UnsatisfiedLinkError e) {
        System.err.println("Native library '" + SYSINFO_LIBRARY + "' was not found in 'java.library.path': " +
                           System.getProperty("java.library.path"));
        throw e;
     }
  }

  //-- Métodos estáticos nativos

  /**
   * Devuelve el pid del proceso Java.
   * @return número del proceso Java
   */
  public static final native int getProcessID();

  /**
   * Devuelve el tiempo de creación del proceso Java.
   * @return tiempo del proceso en milisegundos (desde 1970?)
   */
  public static final native long getProcessCreationTime();

  /**
   * Devuelve el tiempo consumido por la CPU en el proceso Java.
   * @return tiempo de CPU usado por el proceso en milisegundos
   */
  public static final native long getProcessCPUTime();

  /**
   * Devuelve el porcentaje de uso de CPU del proceso Java.
   * @return uso del proceso en %
   */
  public static final native double getProcessCPUUsage();

  //-- Definición de métodos estáticos normales

  /**
   * Devuelve una copia de la lista con información de todos los procesos.
   * @return List con ProcessInfo
   */
  public static final List getProcessList()
  {
    // A new list on every call, so callers may change it freely.
    LinkedList list = new LinkedList();
    // Filled through onEnumProcess, which receives this list as its param.
    enumProcesses(list);
    return list;
  }

  //-- Método de llamada callback

  private static void onEnumProcess(Object param, ProcessInfo info)
  {
    ((List)param).add(info.clone());
  }

  private static final native void enumProcesses(Object param);

}
