package org.meldeno.system.message;

import java.text.ParseException;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageContentWrapper;

/**
 * class DBConfAgMsg
 * 
 * This class represents a msg that configures a database service agent.
 * It contains the host name, port, database name, user name and password.
 */
public class DBConfAgMsg implements AgentMessageContentWrapper

{
  private String _dbHost;
  private int    _dbPort;
  private String _dbUser;
  private String _dbPass;
  private String _dbName;

  /** Creates a DBConfAgMsg msg. */
  public DBConfAgMsg()
  {
    // The port defaults to -1; the strings default to empty, not null.
    this(null, -1, null, null, null);
  }

  /** Creates a DBConfAgMsg msg with values for the parameters. */
  public DBConfAgMsg(String host, int port,
      String user, String pass, String name)
  {
    _dbHost = (host != null) ? host : "";
    // The port is stored as given, without any range check.
    _dbPort = port;
    _dbUser = (user != null) ? user : "";
    _dbPass = (pass != null) ? pass : "";
    _dbName = (name != null) ? name : "";
  }

  /** Get database host */
  public String getDBHost() { return _dbHost; }

  /** Get database port */
  public int    getDBPort() { return _dbPort; }

  /** Get database name */
  public String getDBName() { return _dbName; }

  /** Get database user name */
  public String getDBUser() { return _dbUser; }

  /** Get database password */
  public String getDBPass() { return _dbPass; }

  /** Read data from a message object */
  public void readFrom(AgentMessage msg) throws ParseException
  {
    // These names must match writeTo exactly. If a ParseException is thrown partway, the fields
    // read before it are already overwritten.
    _dbHost = msg.getString("db_host");
    _dbPort = msg.getInt("db_port");
    _dbUser = msg.getString("db_user");
    _dbPass = msg.getString("db_pass");
    _dbName = msg.getString("db_name");
  }

  /** Write data to a message object */
  public void writeTo(AgentMessage msg)
  {
    // The keys here mirror readFrom; renaming a key on one side breaks the round trip.
    msg.putString("db_host", _dbHost);
    msg.putInt("db_port", _dbPort);
    msg.putString("db_user", _dbUser);
    msg.putString("db_pass", _dbPass);
    msg.putString("db_name", _dbName);
  }

}
