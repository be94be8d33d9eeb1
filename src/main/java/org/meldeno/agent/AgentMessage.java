/*
 * Describes a message with subject, type, tag and timestamp headers plus named int, double, String
 * and boolean values; the typed getters declare ParseException for a value that cannot be read as
 * the requested type.
 */
package org.meldeno.agent;

import java.text.ParseException;

public interface AgentMessage
{
  String getSubject();
  int getMessageType();
  int getTag();
  long getTimestamp();

  void putInt(String name, int value);
  void putDouble(String name, double value);
  void putString(String name, String value);
  void putBoolean(String name, boolean value);

  int getInt(String name) throws ParseException;
  double getDouble(String name) throws ParseException;
  String getString(String name) throws ParseException;
  boolean getBoolean(String name) throws ParseException;
}
