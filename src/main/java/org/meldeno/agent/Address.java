package org.meldeno.agent;

/**
 * A transport address: protocol://host:port/path.
 */
public interface Address
{
  String getProtocol();
  String getHost();
  int getPort();
  String getPath();
}
