/*
 * Contract for objects that copy their own fields into and out of an AgentMessage.
 */
package org.meldeno.agent;

import java.text.ParseException;

public interface AgentMessageContentWrapper
{
  public void readFrom(AgentMessage msg) throws ParseException;
  public void writeTo(AgentMessage msg);
}
