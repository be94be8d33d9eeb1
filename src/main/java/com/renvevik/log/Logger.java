/*
 * A named log output: its filter picks the entries it writes and its formatter renders them.
 */
package com.renvevik.log;

/**
 * An output for log entries.
 */
public interface Logger {
	public void log(LogEntry entry);

	public String getName();

	public void setName(String name);

	public LogFilter getFilter();

	public void setFilter(LogFilter filter);

	public void setFormatter(LogFormatter formatter);
}
