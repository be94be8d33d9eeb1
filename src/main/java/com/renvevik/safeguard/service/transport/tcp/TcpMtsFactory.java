/*
 * Builds the TCP message transport service from service properties. getService reads the port and
 * the no-delay flag through two static helpers, each starting from a class default, then
 * constructs a TcpMts and wraps any exception in a ServiceFailure.
 */
package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.service.spi.ServiceFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

public class TcpMtsFactory implements ServiceFactory
{
  /**
   * Port used when the port property is absent or is not an integer.
   */
  static final int DEF_TCP_SERVER_PORT = 7821;
  static final boolean DEF_TCP_NO_DELAY = false;

  public TcpMtsFactory()
  {
  }

  //-- ServiceFactory interface

  public Service getService(ServiceProperties serviceprops)
    throws ServiceException, ServiceFailure
  {
    Service service;
    try {
      int port = getTcpServerPort(serviceprops);
      boolean tcpNoDelay = getTcpNoDelay(serviceprops);
      service = new TcpMts(port, tcpNoDelay);
    } catch (Exception e) {
      throw new ServiceFailure("Error creating tcp message transport service",
                               e);
    }
    return service;
  }

  //-- private methods for retieve the properties

  private static int getTcpServerPort(ServiceProperties prop)
  {
    int port = DEF_TCP_SERVER_PORT;
    String rc = (String)prop.get("service/transport/tcp/port");
    if (rc != null) {
      try {
        port = Integer.parseInt(rc);
      } catch (NumberFormatException nfe) {
        // A value such as "80a" makes parseInt fail, so a warning is logged and port stays at
        // 7821.
        Syslog.warn(TcpMtsFactory.class, "Invalid tcp port. Using defaults.", rc);
      }
    }
    return port;
  }

  private static boolean getTcpNoDelay(ServiceProperties prop)
  {
    boolean tcpNoDelay = DEF_TCP_NO_DELAY;
    String rc = (String)prop.get("service/transport/tcp/tcpNoDelay");
    if (rc != null) {
      // The match ignores case, so "TRUE" gives true, while any other text such as "yes" keeps the
      // default false.
      if (rc.equalsIgnoreCase("true"))
        tcpNoDelay = true;
      else if (rc.equalsIgnoreCase("false"))
        tcpNoDelay = false;
    }
    return tcpNoDelay;
  }
}
