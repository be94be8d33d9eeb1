package org.meldeno.agent.service;

public interface Service
{
  /**
   * The interface class the service is filed under in the service root.
   */
  Class getServiceClass();
}
