package com.renvevik.config;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a (plain text) configuration file and returns a list of
 * configuration entries.
 */
public class ConfigReader {
	/**
	 * The file reader.
	 */
	private RandomAccessFile _file;

	/**
	 * Set to <tt>true</tt> when there are no more entries to read.
	 */
	private boolean _atEnd;

	/**
	 * Current line counter used for error messages.
	 */
	private int _lineCounter;

	/**
	 * Current configuration entry.
	 */
	private ConfigEntry _entry;

	/** Comment character. */
	private static final char COMMENT_CHAR = '#';

	/** Section starting character. */
	private static final char SECTION_START_CHAR = '[';

	/** Section end character. */
	private static final char SECTION_END_CHAR = ']';

	/** Equal character. */
	private static final char EQUALS_CHAR = '=';

	/**
	 * Create a new reader and read in the first entry.
	 * 
	 * @param filename -
	 *            file to read from.
	 */
	public ConfigReader(String filename) throws IOException {
		_file = new RandomAccessFile(filename, "r");
		_entry = new ConfigEntry();
		_atEnd = false;
		_lineCounter = 0;
		// Reads the first entry here, so atEnd() and getEntry() are valid right away. An empty
		// file is at its end at once. The file is closed when that first read fails.
		try {
			advance();
		} catch (IOException e) {
			_file.close();
			throw e;
		}
	}

	/**
	 * This method should be called to free any I/O resources.
	 */
	public void close() throws IOException {
		_file.close();
	}

	/**
	 * Checks if there are any more configuration entries to read.
	 */
	public boolean atEnd() {
		return _atEnd;
	}

	/**
	 * Returns the current entry.
	 */
	public ConfigEntry getEntry() {
		if (!_atEnd)
			return _entry;

		return null;
	}

	/**
	 * Advance to next entry in file and read it in.
	 */
	public void advance() throws IOException {
		// Calling advance after the end throws instead of returning quietly.
		if (_atEnd)
			throw new IllegalStateException();

		while (true) {
			// RandomAccessFile.readLine turns each byte into one char without charset decoding.
			String line = _file.readLine();
			// Blank and comment lines are counted too, so messages give the physical line.
			_lineCounter++;
			if (line == null) {
				_atEnd = true;
				break;
			} else {
				line = line.trim();
				if (line.length() == 0)
					continue;

				switch (line.charAt(0)) {
				case COMMENT_CHAR:
					break;

				case SECTION_START_CHAR:
					// The section is kept on the shared entry and applies to every following key
					// until the next header.
					parseSection(line);
					break;

				default:
					parseKeyValue(line);
					// Returns only once a key/value line has been read. The same entry object is
					// overwritten by the next advance, so callers must copy its contents first.
					return;
				}
			}
		}
	}

	/**
	 * Parse a line containing a section name.
	 */
	protected void parseSection(String line) throws IOException {
		// "[" alone fails here, while "[]" gives an empty section name.
		if (line.charAt(line.length() - 1) != SECTION_END_CHAR)
			error("Expected section closing bracket '" + SECTION_END_CHAR
					+ "'");

		String name = line.substring(1, line.length() - 1);
		_entry.setSection(name);
	}

	/**
	 * Parses a line containing "key=value".
	 */
	protected void parseKeyValue(String line) throws IOException {
		int idx = line.indexOf(EQUALS_CHAR);
		if (idx == -1) {
			// '*' serves as the separator only when there is no '='. For example, "a*b" gives key
			// "a" and value "b".
			idx = line.indexOf("*");
			if (idx == -1) {
				_entry.setKeyValue(line.trim(), "");
				return;
			}
		}

		String key = line.substring(0, idx);
		String value = line.substring(idx + 1, line.length());
		_entry.setKeyValue(key.trim(), value.trim());
	}

	/**
	 * throws an exception containing this message.
	 */
	protected void error(String message) throws IOException {
		throw new IOException(message + " [line " + _lineCounter + "]");
	}
}
