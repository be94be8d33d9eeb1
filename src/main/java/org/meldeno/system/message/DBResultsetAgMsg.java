package org.meldeno.system.message;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.AgentMessageContentWrapper;

/**
 * class DBResultsetAgMsg
 * 
 * This class represents a msg that contains data requested from a
 * database server agent. An array of data from a database query plus
 * the column names for the columns in the query.
 */
public class DBResultsetAgMsg implements AgentMessageContentWrapper

{
  private Vector _rows;        // entire result set (vector of vectors)
  private Vector _columnNames; // column names

  /** Creates an empty DBResultsetAgMsg msg. */
  public DBResultsetAgMsg()
  {
    reset();
  }

  /** Creates a DBResultsetAgMsg msg with a result set. */
  public DBResultsetAgMsg(ResultSet rs) throws SQLException
  {
    reset();
    // construct the column names from the MetaData
    ResultSetMetaData rsmd = rs.getMetaData();
    // JDBC numbers columns from 1, so column col is stored at list index col - 1.
    for (int col = 1; col <= rsmd.getColumnCount(); col++) 
      _columnNames.add(rsmd.getColumnName(col));

    // construct the data from the data in the result set
    while (rs.next()) 
    {
      // copy the current row from the result set
      Vector row = new Vector();
      _rows.add(row);
      for (int i = 0; i < rsmd.getColumnCount(); i++) 
      {
        // The cell index shifts by one, because row vectors count from 0 and JDBC counts from 1.
        Object obj = rs.getObject(i + 1);
        // SQL NULL becomes an empty string, so after transfer a null cell cannot be told apart
        // from empty text.
        row.add((obj==null) ? "" : obj.toString());
      }
    }
  }

  private void reset()
  {
    _rows        = new Vector();
    _columnNames = new Vector();
  }

  /* Get data */
  public String get(int row, int col) 
  {
    // Both indexes count from 0; an index out of range throws ArrayIndexOutOfBoundsException from
    // Vector.
    return (String)((Vector)_rows.get(row)).get(col);
  }

  /* Get the name of a column */
  public String getColName(int col) 
  {
    return (String)_columnNames.get(col);
  }

  /* Get the number of columns */
  public int getColNum() { return _columnNames.size(); }

  /* Get the number of rows */
  public int getRowNum() { return _rows.size(); }

  /** Read data from a message object */
  public void readFrom(AgentMessage msg) throws ParseException
  {
    // The old contents are cleared first, so a ParseException leaves a partial result, not the
    // previous one.
    reset();
    int colNum = msg.getInt("rs_col_num");
    int rowNum = msg.getInt("rs_row_num");

    // read in column names
    for (int col = 0; col < colNum; col++)
      _columnNames.add(msg.getString("rs_col_"+col+"_name"));

    // read in rows
    for (int row = 0; row < rowNum; row++)
    {
      Vector rowVec = new Vector();
      _rows.add(rowVec);
      // Cell keys look like rs_row_2_col_0_data for row 2, column 0, and must match the keys that
      // writeTo uses.
      for (int col = 0; col < colNum; col++)
        rowVec.add(msg.getString("rs_row_"+row+"_col_"+col+"_data"));
    }
  }

  /** Write data to a message object */
  public void writeTo(AgentMessage msg)
  {
    // Example: a result of 2 rows by 3 columns writes 2 counts, 3 names and 6 cells, 11 fields in
    // all.
    int colNum = _columnNames.size();
    int rowNum = _rows.size();

    // The counts are written first, because readFrom needs them before it can read any names or
    // cells.
    msg.putInt("rs_col_num", colNum);
    msg.putInt("rs_row_num", rowNum);

    // write out column names
    for (int col = 0; col < colNum; col++)
      msg.putString("rs_col_"+col+"_name", (String)_columnNames.get(col));

    // write out rows
    for (int row = 0; row < rowNum; row++)
    {
      Vector rowVec = (Vector)_rows.get(row);
      // Every row must hold colNum cells, or this throws ArrayIndexOutOfBoundsException. The
      // constructor and readFrom always build rows of that length.
      for (int col = 0; col < colNum; col++)
        msg.putString("rs_row_"+row+"_col_"+col+"_data", 
            (String)rowVec.get(col));
    }
  }

  /** print values of the object to STDOUT. */
  private void dump()
  {
    int colNum = getColNum();
    int rowNum = getRowNum();

    System.out.println("Recordset: " + rowNum + " rows x " + colNum + " cols");
    System.out.println("");
    System.out.println("Row Names: ");

    // write out column names
    for (int col = 0; col < colNum; col++)
      System.out.print("(" + col + ")" + getColName(col) + ", ");
    System.out.println("");
    System.out.println("");
    System.out.println("Data: ");

    // write out rows
    for (int row = 0; row < rowNum; row++)
    {
      System.out.print("Row (" + row + "): ");
      for (int col = 0; col < colNum; col++)
        System.out.print("(" + col + ")" + get(row, col) + ", ");
      System.out.println("");
    }

  }

}
