package org.meldeno.system.message;

import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageContentWrapper;

/**
 * class ListAgMsg
 * 
 * This class represents a msg that contains a list of values. It
 * is implemented using a vector for the list of values. These values
 * are stored as Strings.
 */
public class ListAgMsg implements AgentMessageContentWrapper

{
  /**
   * Holds only Strings, so get can cast without a check.
   */
  private Vector _values;

  /** Creates an empty ListAgMsg msg. */
  public ListAgMsg()
  {
    reset();
  }

  /** Creates a ListAgMsg msg with the string values of a list. */
  public ListAgMsg(List list)
  {
    reset();
    // Each element is stored through toString, so a null element or a null list throws
    // NullPointerException.
    for (int i = 0; i < list.size(); i++) 
      _values.add((list.get(i)).toString());
  }

  private void reset()
  {
    _values = new Vector();
  }

  /* Get a value from the list */
  public String get(int index) 
  {
    return (String)_values.get(index);
  }

  /* Get the number of values */
  public int size() { return _values.size(); }

  /** Read data from a message object */
  public void readFrom(AgentMessage msg) throws ParseException
  {
    // Earlier values are discarded before reading, even if a later field then fails to parse.
    reset();
    // The size is read first; fields ls_0_data through ls_(size-1)_data are then read in order.
    int num = msg.getInt("ls_size");

    // read in values
    for (int i = 0; i < num; i++)
      _values.add(msg.getString("ls_"+i+"_data"));
  }

  /** Write data to a message object */
  public void writeTo(AgentMessage msg)
  {
    int num = _values.size();

    // Example: three values write ls_size=3, then ls_0_data, ls_1_data and ls_2_data.
    msg.putInt("ls_size", num);
    // write out values
    for (int i = 0; i < num; i++)
      msg.putString("ls_"+i+"_data", (String)_values.get(i));
  }

  /** print values of the object to STDOUT. */
  private void dump()
  {
    int num = size();
    System.out.println("List: " + num + " elements");
    System.out.println("");
    System.out.println("Data: ");

    // write out values
    for (int i = 0; i < num; i++)
      System.out.print("(" + i + ")" + get(i) + ", ");
  }

}
