package com.renvevik.config;

/**
 * A single configuration entry, basically a key-value pair, but paired with a
 * section.
 */
public class ConfigEntry {
	/**
	 * Section.
	 */
	private String _section;

	/**
	 * Key.
	 */
	private String _key;

	/**
	 * Value.
	 */
	private String _value;

	/**
	 * Get the section name.
	 */
	public String getSection() {
		return _section;
	}

	/**
	 * Get key.
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * Get value (program variable).
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Set the name of the section this entry is in.
	 */
	public void setSection(String section) {
		_section = section;
	}

	/**
	 * Set key and value.
	 * 
	 * @param key -
	 *            Key of this entry, cannot be <tt>null</tt>.
	 * @param value -
	 *            Value, cannot be <tt>null</tt>.
	 */
	public void setKeyValue(String key, String value) {
		// The reader passes "" for a line without a separator, so empty values are allowed. A null
		// value would read as missing in Config.
		if (key == null || value == null)
			throw new IllegalArgumentException();
		_key = key;
		_value = value;
	}

	/**
	 * Set key and value.
	 * 
	 * @param key -
	 *            Key of this entry, cannot be <tt>null</tt>.
	 * @param value -
	 *            Value.
	 */
	public void setKeyValue(String key, int value) {
		if (key == null)
			throw new IllegalArgumentException();
		_key = key;
		// Stored in decimal form, for example -5 becomes "-5".
		_value = new Integer(value).toString();
	}
}
