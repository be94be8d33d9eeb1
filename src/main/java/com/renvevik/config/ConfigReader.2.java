package com.renvevik.config;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads "[section]" headers, "#" comments and key/value lines. It always rests on the next key
 * line or at the end.
 */
public class ConfigReader {
	// Variables
	private RandomAccessFile _file;
	private boolean _atEnd;
	private int _lineCounter;
	private ConfigEntry _entry;
	
	// Static Variables
	private static final char COMMENT_CHAR = '#';
	private static final char SECTION_START_CHAR = '[';
	private static final char SECTION_END_CHAR = ']';
	private static final char EQUALS_CHAR = '=';
	
	// Constructor
	public ConfigReader(String filename) throws IOException {
		_file = new RandomAccessFile(filename,"r");
		_entry = new ConfigEntry();
		_atEnd = false;
		_lineCounter = 0;
		
		// Reading ahead here makes getEntry valid at once. A file with no key lines is at end
		// immediately.
		advance();
	}
	
	// Utility Methods
	public void close() throws IOException {
		_file.close();
	}
	
	public boolean atEnd() {
		return _atEnd;
	}
	
	public ConfigEntry getEntry() {
		// The same object is returned each time, and advance overwrites it, so copy its values
		// first.
		if (!_atEnd) return _entry;
		else return null;
	}
	
	public void advance() throws IOException {
		if (_atEnd) throw new IllegalStateException();
		String line;
		String trim;
		
		while (true) {
			// RandomAccessFile.readLine turns each byte into one char without charset decoding.
			line = _file.readLine();
			// Counts every physical line, including blanks and comments, so error messages give
			// the 1-based line number.
			_lineCounter++;
			
			// Check for end of file
			if (line == null) {
				_atEnd = true;
				return;
			}
			
			// Analyze current line
			trim = line.trim();
			if (trim.length() == 0) {
				// Empty line
			}
			else {
				switch (trim.charAt(0)) {
					case COMMENT_CHAR: {
						break; // Do nothing
					}
					
					case SECTION_START_CHAR: {
						// Section start detected
						parseSection(trim);
						break;
					}
					
					default: {
						// Treat line as key/value entry
						parseKeyValue(trim);
						return;
					}
				}
			}
		}
	}
	
	protected void parseSection(String line) throws IOException {
		String sec;
		
		if (line.charAt(line.length()-1) != SECTION_END_CHAR)
			error("Expected section closing bracket ']'");
		
		// The brackets are dropped but inner spaces are kept: "[ db ]" gives " db ".
		sec = line.substring(1,line.length()-1);
		_entry.setSection(sec);
	}

	protected void parseKeyValue(String line) throws IOException {
		int p;
		
		// Splits at the first '=', so "url=a=b" gives key "url" and value "a=b".
		p = line.indexOf(EQUALS_CHAR);
		if (p == -1) {
			// '*' separates key and value only if there is no '='. A bare "flag" line gets the
			// value "".
			p = line.indexOf("*");
			if (p == -1) {
				// Operator is omitted
				_entry.setKeyValue(line.trim(),"");
				return;
			}
		}
		
		String key;
		String value;
		
		key = line.substring(0,p);
		value = line.substring(p+1,line.length());
		
		_entry.setKeyValue(key.trim(),value.trim());
	}
	
	protected void error(String msg) throws IOException {
		throw new IOException(new StringBuffer().append(msg).append(" [line ").append(_lineCounter).append("]").toString());
	}
}
