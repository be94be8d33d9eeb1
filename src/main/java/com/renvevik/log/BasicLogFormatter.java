/*
 * Turns a LogEntry into one text line: an optional timestamp, then bracketed severity, channel,
 * current thread name and logger class name, then the message and detail, ended by the platform
 * line separator. Each part is switched by a flag set through its setter or read from "syslog.*"
 * keys in configure. Timestamps go through a one-entry cache guarded by the instance lock. Header
 * and footer are empty strings.
 */
package com.renvevik.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class BasicLogFormatter implements LogFormatter,LogConstants {
	// Variables
	private DateFormat _dateFormat;
	/**
	 * Millisecond value whose formatted text is held in _lastTimestampStr; -1 until the first
	 * timestamp is formatted.
	 */
	private long _lastTimestamp = - 1;
	private String _lastTimestampStr;
	private boolean _showTimestamp = true;
	private boolean _showSeverity = true;
	private boolean _showChannel = false;
	private boolean _showThreadName = true;
	private boolean _showLogger = false;
	
	// Static Variables
	private static final String LineSeparator = System.getProperty("line.separator");
	private static final String LB = "[";
	private static final String RB = "] ";
	private static final char SPACE = ' ';
	private static final String DefDateFormat = "yyyy.MM.dd HH:mm:ss.SSS";
	
	// Constructors
	public BasicLogFormatter() {
		// The Properties constructor skips this line and gets its pattern from configure, which
		// falls back to the same default.
		setTimestampFormat(DefDateFormat);
	}
	
	public BasicLogFormatter(Properties p) {
		configure(p);
	}
	
	// Utility Methods
	public void configure(Properties p) {
		setTimestampFormat(p.getProperty("syslog.dateformat",DefDateFormat));
		// Only the exact string "true" turns a flag on, so "TRUE" or "yes" turn it off; a missing
		// key takes the default shown.
		_showTimestamp = "true".equals(p.getProperty("syslog.showtimestamp","true"));
		_showSeverity = "true".equals(p.getProperty("syslog.showseverity","true"));
		_showChannel = "true".equals(p.getProperty("syslog.showchannel","false"));
		_showThreadName = "true".equals(p.getProperty("syslog.showthread","true"));
		_showLogger = "true".equals(p.getProperty("syslog.showlogger","false"));
	}
	
	public String format(LogEntry entry) {
		StringBuffer buf = new StringBuffer(128);
		
		if (_showTimestamp) { // Print timestamp only if enabled
			buf.append(formatTimestamp(entry.getTimestamp()));
			buf.append(SPACE);
		}
		
		if (_showSeverity) { // Print severity only if enabled
			buf.append(LB);
			// Padded or cut to 7 characters so the columns line up: "INFO" becomes "INFO   ", and
			// "WARNING" and "UNKNOWN" already fill the width.
			buf.append(padStringLeft(getSeverityString(entry.getSeverity()),7));
			buf.append(RB);
		}
		
		if (_showChannel) { // Print channel only if enabled
			buf.append(LB);
			buf.append(padStringLeft(entry.getChannel(),15));
			buf.append(RB);
		}
		
		if (_showThreadName) { // Print name of current thread only if enabled
			buf.append(LB);
			// This is the thread that calls format, not one stored in the entry, so it names the
			// logging thread only when format runs on that thread.
			buf.append(padStringLeft(Thread.currentThread().getName(),10));
			buf.append(RB);
		}
		
		if (_showLogger) { // Print name of the logging entity only if enabled
			buf.append(LB);
			String loggerclassname = entry.getLoggerClassName();
			if (loggerclassname == null) loggerclassname = "?";
			// Right-aligned, so a long name keeps its end: "com.renvevik.log.FileLogger" (27
			// characters) becomes "m.renvevik.log.FileLogger".
			buf.append(padStringRight(loggerclassname,25));
			buf.append(RB);
		}
		
		Object obj = entry.getMessage();
		if (obj != null) {
			// RB already ends in a space, so the message follows a bracket after two spaces.
			buf.append(SPACE);
			buf.append(obj.toString());
		}
		
		Object detmsg = entry.getDetail();
		if (detmsg != null) {
			buf.append(SPACE);
			// A Throwable detail adds its full multi-line stack trace ahead of the final line
			// separator.
			buf.append(formatDetail(detmsg));
		}
		
		buf.append(LineSeparator);
		return buf.toString();
	}
	
	public String getLogHeader() {
		return "";
	}

	public String getLogFooter() {
		return "";
	}

	public void setTimestampFormat(String format) {
		_dateFormat = new SimpleDateFormat(format);
	}

	public void setShowTimestamp(boolean enabled) {
		_showTimestamp = enabled;
	}
	public void setShowSeverity(boolean enabled) {
		_showSeverity = enabled;
	}

	public void setShowChannel(boolean enabled) {
		_showChannel = enabled;
	}

	public void setShowThreadName(boolean enabled) {
		_showThreadName = enabled;
	}

	public void setShowLogger(boolean enabled) {
		_showLogger = enabled;
	}
	
	// Helper methods
	private static String padStringRight(String str,int length) {
		// Right-aligns str in a field of exactly length characters: longer strings drop their
		// first characters, shorter ones get leading spaces, e.g. "abc" at 5 gives "  abc".
		int l = str.length();
		
		if (l == length) return str;
		
		if (l > length) {
			return str.substring(l-length);
		}
		
		char buf[] = new char[length];
		int offset = length - l;
		
		str.getChars(0,l,buf,offset);
		
		for (int i=0;i<offset;i++) {
			buf[i] = SPACE;
		}
		
		return new String(buf);
	}
	
	/**
	 * Left-aligns str in a field of exactly length characters: longer strings drop their last
	 * characters, shorter ones get trailing spaces, e.g. "INFO" at 7 gives "INFO   ".
	 */
	private static String padStringLeft(String str,int length) {
		int p = str.length();
		
		if (p == length) return str;
		
		if (p > length) {
			return str.substring(0,length);
		}
		
		char buf[] = new char[length];
		
		str.getChars(0,p,buf,0);
		
		while(p < length) {
			buf[p++] = SPACE;
		}
		
		return new String(buf);
	}
	
	private static String formatDetail(Object det) {
		if (det instanceof Throwable) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bao);
			
			((Throwable)det).printStackTrace(pw);
			// The PrintWriter buffers its output, so without this flush the byte stream could
			// still be empty when it is read.
			pw.flush();
			
			return bao.toString();
		}
		
		else {
			return det.toString();
		}
	}
	
	private static String getSeverityString(int severity) {
		// Only the single-bit codes have names; a combined value such as 3 prints as "UNKNOWN".
		switch (severity) {
			case 1: return "DEBUG";
			case 2: return "INFO";
			case 4: return "WARNING";
			case 8: return "ERROR";
			case 16: return "FATAL";
			default: return "UNKNOWN";
		}
	}
	
	/**
	 * Synchronized because the SimpleDateFormat and the cache fields are shared by every caller;
	 * entries stamped in the same millisecond reuse one string.
	 */
	private synchronized String formatTimestamp(long timeinms) {
		// Reuse the last formatted string if the timestamp has not changed
		if (timeinms != _lastTimestamp) {
			_lastTimestamp = timeinms;
			Date date = new Date(timeinms);
			_lastTimestampStr = _dateFormat.format(date);
		}
		return _lastTimestampStr;
	}
}
