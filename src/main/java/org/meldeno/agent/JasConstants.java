/*
 * Shared string keys, each distinct and under the org.meldeno.agent. prefix: agent and owner
 * names, the transport locator, message envelope and payload, sender and receiver locators, and
 * locator property tags for transport type and address.
 */
package org.meldeno.agent;

public interface JasConstants
{
    // agent names
    public static final String AGENT_DISPLAY_NAME =
      "org.meldeno.agent.agent-display-name";

    public static final String OWNER_DISPLAY_NAME =
      "org.meldeno.agent.owner-display-name";

    public static final String OWNER_NAME =
      "org.meldeno.agent.owner-name";

    public static final String OWNER_CERTIFICATE =
      "org.meldeno.agent.owner-certificate";

    public static final String AGENT_NAME =
      "org.meldeno.agent.agent-name";

    /**
     * Unlike LOCATOR_TYPE and LOCATOR_ADDRESS below, this key names the locator as a whole rather
     * than one of its properties.
     */
    public static final String LOCATOR =
      "org.meldeno.agent.transport-locator";

    public static final String ENVELOPE =
      "org.meldeno.agent.transport-message-envelope";

    public static final String PAYLOAD =
      "org.meldeno.agent.transport-message-payload";

    public static final String SENDER =
      "org.meldeno.agent.sender-locator";

    public static final String RECEIVER =
      "org.meldeno.agent.receiver-locator";

    // locator property tags
    public static final String LOCATOR_TYPE     = "org.meldeno.agent.transport-type";
    public static final String LOCATOR_ADDRESS  = "org.meldeno.agent.transport-address";
}
