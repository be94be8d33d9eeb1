package org.meldeno.agent;

/**
 * The unique name of an agent; implementations compare by their string form.
 */
public interface AgentName
{
}
