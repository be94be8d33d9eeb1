/*
 * Contract for parsers: init binds an input stream, then parse returns the built object.
 */
package com.renvevik.utils;

import java.io.InputStream;
import java.text.ParseException;

public interface Parser
{

  public void init(InputStream in);

  public Object parse() throws ParseException, ScanException;

}
