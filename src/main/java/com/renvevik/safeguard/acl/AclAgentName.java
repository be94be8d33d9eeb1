package com.renvevik.safeguard.acl;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;

/**
 * Agent name.
 *
 */
public class AclAgentName implements AgentName {

    /**
     * Creates a new agent name.
     *
     * @param name The GUID name.
     */
    public AclAgentName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Null agent name");
        }
        _guid = name;
    }

    /**
     * Returns the hash code of this agent name.
     */
    public int hashCode() {
        return _guid.hashCode();
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AgentName)) {
            return false;
        }
        return _guid.equals(obj.toString());
    }

    /**
     * Serialize the agent name using this update visitor
     */
    public void serialize(JasSerializer serializer) throws JasException {
        serializer.serialize(this);
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return _guid;
    }

    private String _guid;
}
