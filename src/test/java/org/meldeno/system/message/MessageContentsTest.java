/*
 * Writes message-content objects into one agent message and reads each back with a fresh instance,
 * checking the values. The first test covers a command, database settings, a list and a time
 * subscription, all in one message. The second builds a two-row table in an in-memory H2 database
 * and carries its query result the same way. The reads follow the order of the writes.
 */
package org.meldeno.system.message;

import com.renvevik.safeguard.acl.AclAgentMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Message contents written to an agent message and read back.
 */
public class MessageContentsTest extends TestCase
{
  public void testWriteAndReadBack() throws Exception
  {
    AclAgentMessage msg = new AclAgentMessage();
    // All four contents share this one AclAgentMessage, and each readFrom below takes its own
    // values from it.
    new CommandAgMsg("restart").writeTo(msg);
    new DBConfAgMsg("dbhost", 5432, "user", "secret", "sales").writeTo(msg);
    new ListAgMsg(Arrays.asList(new Object[] { "a", new Integer(2) })).writeTo(msg);
    new TimeSubscriptionAgMsg(false, 15).writeTo(msg);

    CommandAgMsg cmd = new CommandAgMsg();
    cmd.readFrom(msg);
    assertEquals("restart", cmd.getCommand());

    DBConfAgMsg conf = new DBConfAgMsg();
    conf.readFrom(msg);
    assertEquals("dbhost", conf.getDBHost());
    assertEquals(5432, conf.getDBPort());
    assertEquals("user", conf.getDBUser());
    assertEquals("secret", conf.getDBPass());
    assertEquals("sales", conf.getDBName());

    ListAgMsg list = new ListAgMsg();
    list.readFrom(msg);
    assertEquals(2, list.size());
    assertEquals("a", list.get(0));
    // The Integer 2 reads back as the string "2", so list items travel as text.
    assertEquals("2", list.get(1));

    TimeSubscriptionAgMsg sub = new TimeSubscriptionAgMsg();
    sub.readFrom(msg);
    assertFalse(sub.getSubscribe());
    assertEquals(15, sub.getNotificationTime());
  }

  public void testResultSetFromJdbc() throws Exception
  {
    // A named mem URL creates an in-memory database that lasts while this connection is open.
    Connection con = DriverManager.getConnection("jdbc:h2:mem:contents");
    try {
      con.createStatement().execute("CREATE TABLE item (id INT, name VARCHAR(20))");
      PreparedStatement insert = con.prepareStatement("INSERT INTO item VALUES (?, ?)");
      insert.setInt(1, 1);
      insert.setString(2, "bolt");
      insert.executeUpdate();
      insert.setInt(1, 2);
      // The second row's name is SQL NULL, so the result set holds one null cell to carry.
      insert.setString(2, null);
      insert.executeUpdate();
      ResultSet rs = con.createStatement().executeQuery("SELECT id, name FROM item ORDER BY id");

      AclAgentMessage msg = new AclAgentMessage();
      new DBResultsetAgMsg(rs).writeTo(msg);
      DBResultsetAgMsg result = new DBResultsetAgMsg();
      result.readFrom(msg);

      assertEquals(2, result.getColNum());
      assertEquals(2, result.getRowNum());
      // H2 folds the unquoted identifiers to upper case, so the column names read back as ID and
      // NAME.
      assertEquals("ID", result.getColName(0));
      assertEquals("NAME", result.getColName(1));
      // Cells come back as strings, so the INT id 1 reads as "1".
      assertEquals("1", result.get(0, 0));
      assertEquals("bolt", result.get(0, 1));
      assertEquals("2", result.get(1, 0));
      // The NULL cell reads back as the empty string, not null.
      assertEquals("", result.get(1, 1));
    } finally {
      con.close();
    }
  }
}
