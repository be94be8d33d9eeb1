package com.renvevik.log;

/**
 * Turns a log entry into text.
 */
public interface LogFormatter {
	public String format(LogEntry entry);

	public String getLogHeader();

	public String getLogFooter();
}
