package org.meldeno.system.message;

import java.text.ParseException;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageContentWrapper;

/**
 * class CommandAgMsg
 * 
 * This class represents a msg that carries a command, specified as a String.
 * 
 */
public class CommandAgMsg implements AgentMessageContentWrapper

{
  private String _command;

  /** Creates a CommandAgMsg msg */
  public CommandAgMsg()
  {
    this(null);
  }

  /** Creates a CommandAgMsg msg with a command */
  public CommandAgMsg(String command)
  {
    // A null command becomes empty, so writeTo never puts a null command.
    _command = (command != null) ? command : "";
  }

  /** Get command */
  public String getCommand() { return _command; }

  /** Read data from a message object */
  public void readFrom(AgentMessage msg) throws ParseException
  {
    // Replaces the command with the "cmd_command" field; the null-to-empty rule of the constructor
    // is not applied here.
    _command = msg.getString("cmd_command");
  }

  /** Write data to a message object */
  public void writeTo(AgentMessage msg)
  {
    msg.putString("cmd_command", _command);
  }
}
