package com.renvevik.log;

/**
 * Severities are single bits. An entry passes when its bit is in the mask. 30 = 2+4+8+16, which
 * drops only 1 (DEBUG).
 */
public class BasicLogFilter implements LogFilter,LogConstants {
	// Variables
	private int _mask;
	
	// Constructors
	public BasicLogFilter() {
		// INFO, WARNING, ERROR and FATAL
		_mask = 30;
	}
	
	public BasicLogFilter(int mask) {
		_mask = mask;
	}
	
	// Utility Methods
	public boolean accept(LogEntry entry) {
		// A mask of 0 rejects every entry.
		return ((entry.getSeverity() & _mask) != 0);
	}
	
	public int getMask() {
		return _mask;
	}
	
	public void setMask(int newmask) {
		_mask = newmask;
	}
}
