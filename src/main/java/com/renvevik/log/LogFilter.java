package com.renvevik.log;

/**
 * Decides which entries a logger writes.
 */
public interface LogFilter {
	public boolean accept(LogEntry entry);

	public void setMask(int mask);
}
