package com.renvevik.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Flat map from "section.key" strings to string values. Sections exist only as key prefixes, so
 * there is no separate list of sections.
 */
public class Config implements Cloneable {
	// Instance variables
	private HashMap _map;
	
	// Constructor
	public Config() {
		_map = new HashMap(257);
	}
	
	// Utility Methods
	public Object clone() {
		HashMap map;
		
		// HashMap.clone copies the table but shares the key and value objects. The values are
		// Strings, so changing one config does not affect the other.
		map = (HashMap) _map.clone();
		
		return new Config(map);
	}
	
	public void append(Config config) {
		// Entries from the argument replace entries here that have the same path.
		_map.putAll(config._map);
	}
	
	public void loadFromFile(String filename) throws IOException {
		ConfigReader reader;
		
		reader = new ConfigReader(filename);
		try {
			// The reader's constructor already reads the first entry. getEntry must come before
			// advance, because advance overwrites the one entry object the reader reuses.
			while (!reader.atEnd()) {
				addEntry(reader.getEntry());
				reader.advance();
			}
		}
		finally {
			reader.close();
		}
	}
	
	// Lookup methods
	public String getValue(String section,String key) throws NoSuchElementException {
		String path;
		String value;
		
		path = new StringBuffer().append(section).append(".").append(key).toString();
		value = (String) _map.get(path);
		// A path stored with a null value (through putValue) is reported the same way as a missing
		// path.
		if (value == null)
			throw new NoSuchElementException(path);
		
		return value;
	}
	
	public String getValue(String fullpath) throws NoSuchElementException {
		String value;
		
		value = (String) _map.get(fullpath);
		if (value == null)
			throw new NoSuchElementException(fullpath);
		
		return value;
	}
	
	public boolean contains(String section,String key) {
		String path;
		
		path = new StringBuffer().append(section).append(".").append(key).toString();
		
		return (_map.get(path) != null);
	}
	
	// Get methods
	public String getAsString(String section,String key) throws NoSuchElementException {
		return getValue(section,key);
	}
	
	public String getAsString(String section,String key,String defval) {
		try {
			return getAsString(section,key);
		}
		catch (NoSuchElementException e) {
			return defval;
		}
	}
	
	public int getAsInt(String section,String key) throws NoSuchElementException {
		return Integer.parseInt(getValue(section,key));
	}
	
	/**
	 * Falls back to the default both for a missing key and for a value that is not a valid int.
	 */
	public int getAsInt(String section,String key,int defval) {
		try {
			return getAsInt(section,key);
		}
		catch (Exception e) {
			return defval;
		}
	}
	
	/**
	 * There is no default variant. A malformed value throws NumberFormatException, which is not
	 * declared.
	 */
	public float getAsFloat(String section,String key) throws NoSuchElementException {
		return Float.valueOf(getValue(section,key)).floatValue();
	}
	
	public long getAsLong(String section,String key) throws NoSuchElementException {
		return Long.parseLong(getValue(section,key));
	}
	
	public long getAsLong(String section,String key,long defval) {
		try {
			return getAsLong(section,key);
		}
		catch (Exception e) {
			return defval;
		}
	}
	
	public boolean getAsBool(String section,String key) throws NoSuchElementException {
		// Only "true" in any letter case gives true, and every other value gives false. The
		// defaulted variant therefore returns its default only for a missing key.
		return (new Boolean(getValue(section,key))).booleanValue();
	}
	
	public boolean getAsBool(String section,String key,boolean defval) {
		try {
			return getAsBool(section,key);
		}
		catch (Exception e) {
			return defval;
		}
	}
	
	// Set methods
	public void putValue(String section,String key,String value) {
		String path;
		
		path = new StringBuffer().append(section).append(".").append(key).toString();
		_map.put(path,value);
	}
	
	public void putValue(String section,String key,boolean value) {
		String path;
		
		path = new StringBuffer().append(section).append(".").append(key).toString();
		_map.put(path,String.valueOf(value));
	}
	
	public void putValue(String section,String key,int value) {
		String path;
		
		path = new StringBuffer().append(section).append(".").append(key).toString();
		_map.put(path,String.valueOf(value));
	}
	
	public void addEntry(ConfigEntry entry) throws NoSuchElementException {
		String path;
		
		// A null section is appended as "null", so the path becomes "null.key".
		path = new StringBuffer().append(entry.getSection()).append(".").append(entry.getKey()).toString();
		_map.put(path,entry.getValue());
	}
	
	// Iterators
	public Iterator getKeys() {
		return _map.keySet().iterator();
	}
	
	public Iterator getSectionKeys(String section) {
		return new SectionIterator(_map,section);
	}
	
	public Iterator getValues() {
		return _map.entrySet().iterator();
	}
	
	/**
	 * Splits at the first dot: "db.host" gives "host" and "a.b.c" gives "b.c".
	 */
	public String getKeyOnly(String fullpath) {
		if (fullpath == null)
			return fullpath;
		
		int p;
		
		p = fullpath.indexOf(".");
		if (p == -1)
			return fullpath;
		
		return fullpath.substring(p+1,fullpath.length());
	}
	
	// Other constructors
	protected Config(HashMap map) {
		_map = map;
	}
	
	/**
	 * Yields the text after the first dot of every key that starts with the section name plus ".".
	 * Order follows the HashMap.
	 */
	private static class SectionIterator implements Iterator {
		// Variables
		private Iterator _keys;
		private String _section;
		private Object _elem;
		
		// Constructor
		protected SectionIterator(Map map,String section) {
			_keys = map.keySet().iterator();
			_section = new StringBuffer().append(section).append(".").toString();
		}
		
		// Interface methods
		public boolean hasNext() {
			String str;
			int p;
			
			while (_keys.hasNext()) {
				str = (String) _keys.next();
				
				if (!str.startsWith(_section))
					continue; // Point does not belong to section
				
				p = str.indexOf(".");
				if (p == -1)
					_elem = str; // No sub-section used
				else
					_elem = str.substring(p+1,str.length());
				
				break;
			}
			
			return (_elem != null);
		}
		
		public Object next() {
			if (_elem == null)
				throw new NoSuchElementException();
			
			Object obj = _elem;
			
			// Clearing the element makes the next hasNext search further. Calling next without
			// hasNext throws.
			_elem = null;
			
			return obj;
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
