package com.renvevik.safeguard.service.naming;

import com.renvevik.safeguard.acl.AclAgentName;
import com.renvevik.safeguard.service.ServiceObject;

import java.rmi.dgc.VMID;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.service.naming.AgentNamingService;

/**
 * Naming service that names each agent with a new VMID, which is unique among all hosts.
 * 
 * @see AgentNamingService
 */
public class BasicNamingService extends ServiceObject
  implements AgentNamingService {

  public AgentName createAgentName() {
    return new AclAgentName( new VMID().toString() );
  }

  public Class getServiceClass() {
    return AgentNamingService.class;
  }
}
