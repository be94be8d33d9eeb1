package org.meldeno.agent;

import java.util.Iterator;

/**
 * A bean of named properties.
 */
public interface JasBean
{
  Object get(String key);
  Object set(String key, Object value);
  boolean containsKey(String key);
  Iterator keys();
  int size();
}
