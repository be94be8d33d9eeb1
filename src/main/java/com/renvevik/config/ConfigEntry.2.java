package com.renvevik.config;

/**
 * One parsed line. The reader keeps a single instance, so the section stays in effect for every
 * key line until the next header.
 */
public class ConfigEntry {
	// Variables
	private String _section;
	private String _key;
	private String _value;
	
	// Constructor
	public ConfigEntry() {
		
	}
	
	// Utility Methods
	public String getSection() {
		return _section;
	}
	
	public String getKey() {
		return _key;
	}
	
	public String getValue() {
		return _value;
	}
	
	public void setSection(String sectionname) {
		_section = sectionname;
	}
	
	public void setKeyValue(String key,String value) {
		if ((key == null) || (value == null))
			throw new IllegalArgumentException();
		
		_key = key;
		_value = value;
	}
	
	public void setKeyValue(String key,int value) {
		if (key == null)
			throw new IllegalArgumentException();
		
		_key = key;
		// Stored as decimal text, so getAsInt can read it back.
		_value = (new Integer(value)).toString();
	}
	
}
