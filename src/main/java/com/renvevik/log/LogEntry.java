/*
 * Holds one logging call: it records the creation time in milliseconds and keeps the logging
 * source, channel, message, detail and severity exactly as given, with no checks.
 */
package com.renvevik.log;

public class LogEntry {
	// Variables
	private long _timestamp;
	private Object _logger;
	private String _channel;
	private Object _message;
	private Object _detail;
	private int _severity;
	
	// Constructor
	public LogEntry(Object logger,String channel,Object message,Object detail,int severity) {
		_timestamp = System.currentTimeMillis();
		_logger = logger;
		_channel = channel;
		_message = message;
		_detail = detail;
		_severity = severity;
	}
	
	// Utility methods
	public long getTimestamp() {
		return _timestamp;
	}
	
	public Object getLogger() {
		return _logger;
	}
	
	public String getChannel() {
		return _channel;
	}
	
	public Object getMessage() {
		return _message;
	}
	
	public Object getDetail() {
		return _detail;
	}
	
	public int getSeverity() {
		return _severity;
	}
	
	/**
	 * A Class passed as the logger gives its own name, so static code can pass Foo.class; any
	 * other object gives its runtime class, and null gives null, which the formatter prints as
	 * "?".
	 */
	public String getLoggerClassName() {
		if (_logger != null) {
			if (_logger instanceof Class) {
				return ((Class)_logger).getName();
			}
			else {
				return _logger.getClass().getName();
			}
		}
		else {
			return null;
		}
	}
}
