package com.renvevik.safeguard.service.directory;

import com.renvevik.safeguard.JasBeanImpl;

import java.io.Serializable;
import java.util.Iterator;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.Locator;
import org.meldeno.agent.service.directory.AgentDescription;

/**
 * Basic in-memory implementation of AgentDescription extends JasBeanImpl to support 
 * attributes, adds storage for AgentName and Locator.
 * 
 * 
 * @see AgentDescription
 */
public class BasicAgentDescription extends JasBeanImpl
  implements AgentDescription, Serializable {

  public void setAgentName( AgentName name ) {
    _name = name;
  }

  public AgentName getAgentName() {
    return _name;
  }

  public void setLocator( Locator locator ) {
    _locator = locator;
  }

  public Locator getLocator() {
    return _locator;
  }

  /**
   * These are serialized with the description, so the AgentName and Locator objects must
   * themselves be Serializable.
   */
  private AgentName _name;
  private Locator _locator;

  /**
   * Formats the contained AgentName, Locator, and Attributes into a String.
   */
  public String toString() {
    AgentName name = this.getAgentName();
    Locator loc = this.getLocator();
    // Appending the Class gives "class <name>". This line always ends in a newline, so the
    // deleteCharAt below only strips the final one and never sees an empty buffer.
    StringBuffer strBuf = new StringBuffer().append( getClass() ).append( "\n" );
    if ( name != null ) {
      strBuf.append("Name").append("\t").append(name).append("\n");
    }
    if ( loc != null ) {
      strBuf.append("Locator").append("\t").append(loc).append("\n");
    }
    for ( Iterator i = keys(); i.hasNext(); ) {
      String key = (String)i.next();
      Object val = get( key );
      strBuf.append(key).append("\t").append(val).append("\n");
    }
    // remove last \n
    strBuf.deleteCharAt(strBuf.length()-1);
    return strBuf.toString();
  }
}
