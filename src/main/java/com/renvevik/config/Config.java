package com.renvevik.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A collection of configuration parameters.
 */
public class Config implements Cloneable {
	/**
	 * The hash table's key is a String of the form "section.parameter". The
	 * value is a String.
	 */
	private HashMap _map;

	/**
	 * Creates an empty configuration.
	 */
	public Config() {
		// The key is "section.parameter" and the value is a String; every accessor builds its key
		// the same way.
		_map = new HashMap(257);
	}

	/**
	 * Creates a clone of this config. Note that the entries themselves are not
	 * cloned, only a clone of the container is made.
	 */
	public Object clone() {
		// The map is copied, so a later putValue on either config does not show up in the other.
		HashMap newMap = (HashMap) _map.clone();
		return new Config(newMap);
	}

	/**
	 * Appends a configuration to the end of this one.
	 * 
	 * @param appendedConfig
	 *            The configuration to append to this object.
	 */
	public void append(Config appendedConfig) {
		// On a duplicate key the appended config's value replaces this one's. The HashMap keeps no
		// order, so "end" only means "wins on collision".
		_map.putAll(appendedConfig._map);
	}

	/**
	 * Load a configuration from a file.
	 * 
	 * @param filename
	 *            The filename to load from.
	 */
	public void loadFromFile(String filename) throws IOException {
		// The reader's constructor already reads the first entry, so atEnd() is checked before
		// each getEntry(). The finally closes the file even when a parse error is thrown.
		ConfigReader reader = new ConfigReader(filename);
		try {
			while (!reader.atEnd()) {
				// The reader reuses one ConfigEntry object, but addEntry copies its strings into
				// the map, so reuse is harmless.
				addEntry(reader.getEntry());
				reader.advance();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Get the value of a parameter.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 */
	public String getValue(String section, String key)
			throws NoSuchElementException {
		// For example, section "net" and key "port" give "net.port". A null section gives
		// "null.port", because concatenation writes "null".
		String k = section + "." + key;
		String val = (String) _map.get(k);
		// A key stored with a null value is treated as missing.
		if (val == null)
			throw new NoSuchElementException(k);
		return val;
	}

	/**
	 * Get the value of a parameter.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 */
	public String getValue(String key) throws NoSuchElementException {
		// The key must already be in the full "section.parameter" form.
		String val = (String) _map.get(key);
		if (val == null)
			throw new NoSuchElementException(key);
		return val;
	}

	/**
	 * Check if the config contains a certain key.
	 * 
	 * @param section
	 *            Section name.
	 * @param key
	 *            Name of the parameter within the section.
	 * @return <tt>true</tt> if the parameter exists, <tt>false</tt> otherwise.
	 */
	public boolean contains(String section, String key) {
		String k = section + "." + key;
		// A key mapped to null reports false, the same as getValue.
		return _map.get(k) != null;
	}

	/**
	 * Get the value of a parameter as a String.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 */
	public String getAsString(String section, String key)
			throws NoSuchElementException {
		return getValue(section, key);
	}

	/**
	 * Get the value of a parameter as a String, using a default value if there
	 * is no parameter with the given key.
	 * 
	 * @param section
	 *            The section this parameter resides in.
	 * @param key
	 *            The key of the parameter.
	 * @param defVal
	 *            The default value to use when there is no matching parameter.
	 */
	public String getAsString(String section, String key, String defVal) {
		try {
			return getAsString(section, key);
		} catch (NoSuchElementException x) {
			return defVal;
		}
	}

	/**
	 * Get the value of a parameter as an int.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 * @exception NumberFormatException
	 *                is thrown if the value is not parsable as an integer.
	 */
	public int getAsInt(String section, String key)
			throws NoSuchElementException {
		String value = getValue(section, key);
		// Integer.parseInt throws an unchecked NumberFormatException. It is not declared, but it
		// still reaches the caller.
		return Integer.parseInt(value);
	}

	/**
	 * Get the value of a parameter as an int, using a default value if
	 * anything's wrong.
	 * 
	 * @param section
	 *            The section this parameter resides in.
	 * @param key
	 *            The key of the parameter.
	 * @param defVal
	 *            The default value to use if there is something wrong with this
	 *            parameter.
	 */
	public int getAsInt(String section, String key, int defVal) {
		try {
			// Catches Exception, so a missing key and an unparsable value such as "12a" both
			// return defVal.
			return getAsInt(section, key);
		} catch (Exception x) {
			return defVal;
		}
	}

	/**
	 * Get the value of a parameter as a float.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 * @exception NumberFormatException
	 *                is thrown if the value is not parsable as a float.
	 */
	public float getAsFloat(String section, String key)
			throws NoSuchElementException {
		String value = getValue(section, key);
		return new Float(value).floatValue();
	}

	/**
	 * Get the value of a parameter as a long.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 * @exception NumberFormatException
	 *                is thrown if the value is not parsable as a long.
	 */
	public long getAsLong(String section, String key)
			throws NoSuchElementException {
		String value = getValue(section, key);
		return Long.parseLong(value);
	}

	/**
	 * Get the value of a parameter as a long, using a default value if anything
	 * is wrong.
	 * 
	 * @param section
	 *            The section this parameter resides in.
	 * @param key
	 *            The key of the parameter.
	 * @param defVal
	 *            The default value to use if there is something wrong with this
	 *            parameter.
	 */
	public long getAsLong(String section, String key, long defVal) {
		try {
			return getAsLong(section, key);
		} catch (Exception x) {
			return defVal;
		}
	}

	/**
	 * Get the value of a parameter as a boolean.
	 * 
	 * @exception NoSuchElementException
	 *                is thrown if there is no matching parameter.
	 */
	public boolean getAsBool(String section, String key)
			throws NoSuchElementException {
		String value = getValue(section, key);
		// Boolean(String) yields true only for "true" in any case. "yes" or "1" give false, and no
		// exception is ever thrown.
		return (new Boolean(value)).booleanValue();
	}

	/**
	 * Get the value of a parameter as a boolean, using a default value.
	 * 
	 * @param section
	 *            The section this parameter resides in.
	 * @param key
	 *            The key of the parameter.
	 * @param defVal
	 *            The default value to use if there is something wrong with this
	 *            parameter.
	 */
	public boolean getAsBool(String section, String key, boolean defVal) {
		try {
			return getAsBool(section, key);
		} catch (Exception x) {
			// Parsing never fails, so only a missing key reaches this branch.
			return defVal;
		}
	}

	/**
	 * Puts a key-value pair in the container.
	 */
	public void putValue(String section, String key, String value) {
		String k = section + "." + key;
		_map.put(k, value);
	}

	/**
	 * Puts a key-value pair in the container.
	 */
	public void putValue(String section, String key, boolean value) {
		String k = section + "." + key;
		_map.put(k, String.valueOf(value));
	}

	/**
	 * Puts a key-value pair in the container.
	 */
	public void putValue(String section, String key, int value) {
		String k = section + "." + key;
		_map.put(k, String.valueOf(value));
	}

	/**
	 * Adds a parameter entry to the configuration.
	 */
	public void addEntry(ConfigEntry entry) throws NoSuchElementException {
		// An entry read before any [section] header has a null section and is stored as
		// "null.key".
		String k = entry.getSection() + "." + entry.getKey();
		_map.put(k, entry.getValue());
	}

	/**
	 * Get an iterator that iterates over all keys in the container.
	 */
	public Iterator getKeys() {
		// Keys are returned in full "section.parameter" form; getKeyOnly strips the section.
		return _map.keySet().iterator();
	}

	/**
	 * Get an iterator that iterates over all parameter keys that belong to a
	 * certain section.
	 * 
	 * @param section
	 *            Section name.
	 */
	public Iterator getSectionKeys(String section) {
		// The returned keys have the section prefix removed.
		return new SectionIterator(_map, section);
	}

	/**
	 * Get an iterator that iterates over all key-value pairs in the container.
	 */
	public Iterator getValues() {
		// The elements are Map.Entry objects. Changing the config while iterating makes the
		// HashMap iterator throw ConcurrentModificationException.
		return _map.entrySet().iterator();
	}

	/**
	 * If string is "section.key", only "key" is returned.
	 */
	public String getKeyOnly(String full) {
		if (full == null)
			return full;

		// Splits at the first dot, so "a.b.c" yields "b.c", even when the section was "a.b".
		int idx = full.indexOf(".");
		if (idx == -1)
			return full;

		return full.substring(idx + 1, full.length());
	}

	/**
	 * Internal constructor.
	 */
	protected Config(HashMap map) {
		_map = map;
	}

	/**
	 * A private iterator that iterates over all keys of a certain section.
	 * Unfortunately, "section." has to be prepended to all keys so the iteration
	 * needs to be made smart "manually".
	 */
	private static class SectionIterator implements Iterator {
		private Iterator _keys;
		private String _section;
		private Object _elem;

		/**
		 * Create a new iterator over the keys of the given map that belong to
		 * the given section.
		 */
		protected SectionIterator(Map map, String section) {
			// The iterator runs over the live key set, so the config must not change during
			// iteration.
			_keys = map.keySet().iterator();
			_section = section + ".";
		}

		/**
		 * Check if there are any more keys belonging to the section.
		 */
		public boolean hasNext() {
			// A key already looked up but not yet returned by next().
			if (_elem != null)
				return true;

			while (_keys.hasNext()) {
				String subkey = (String) _keys.next();
				// The prefix includes the dot, so section "net" does not match "network.x".
				if (!subkey.startsWith(_section))
					continue;

				// Strips the section name and its dot, also where the section name itself
				// contains a dot.
				int idx = _section.length() - 1;
				if (idx == -1)
					_elem = subkey;
				else
					_elem = subkey.substring(idx + 1, subkey.length());
				break;
			}
			return _elem != null;
		}

		/**
		 * Returns the key found by the preceding call to hasNext().
		 */
		public Object next() {
			if (_elem == null)
				throw new NoSuchElementException();

			Object obj = _elem;
			// Clearing the slot makes the next hasNext() search onward for another key.
			_elem = null;
			return obj;
		}

		/**
		 * remove() is not supported.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
