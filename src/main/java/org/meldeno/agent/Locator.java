package org.meldeno.agent;

import java.util.List;

/**
 * Where an agent can be reached: a list of Address, one or more for each protocol.
 */
public interface Locator extends JasBean
{
  List getAddressList();
  void setAddressList(List addresses);
  Address getAddressForProtocol(String protocol);
  boolean isProtocolSupported(String protocol);
}
