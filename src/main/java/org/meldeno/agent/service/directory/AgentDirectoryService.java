/*
 * Directory of agent descriptions. Descriptions come from createAgentDescription, are registered,
 * modified or deregistered, and are found by search against a template description; the second
 * search form also takes a maxCount. Each operation separates a specific exception from
 * DirectoryFailure.
 */
package org.meldeno.agent.service.directory;

import org.meldeno.agent.service.Service;

/**
 * Directory of agent descriptions, keyed by agent name.
 */
public interface AgentDirectoryService extends Service
{
  AgentDescription createAgentDescription();

  void register(AgentDescription descr) throws AlreadyRegisteredException, DirectoryFailure;
  void deregister(AgentDescription descr) throws NotRegisteredException, DirectoryFailure;
  void modify(AgentDescription descr) throws NotRegisteredException, DirectoryFailure;

  AgentDescription[] search(AgentDescription template) throws SearchException, DirectoryFailure;
  AgentDescription[] search(AgentDescription template, int maxCount)
    throws SearchException, DirectoryFailure;
}
