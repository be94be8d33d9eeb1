/*
 * Base for loggers, holding a name, a filter and a formatter; both constructors install a
 * BasicLogFilter, and the Properties constructor hands p to the BasicLogFormatter. Subclasses call
 * accept before formatting an entry.
 */
package com.renvevik.log;

import java.util.Properties;

public abstract class BasicLogger implements Logger {
	// Variables
	protected LogFilter _filter;
	protected LogFormatter _formatter;
	private String _name;
	
	// Constructor
	public BasicLogger(Properties p) {
		_filter = new BasicLogFilter();
		_formatter = new BasicLogFormatter(p);
	}
	
	public BasicLogger() {
		_filter = new BasicLogFilter();
		_formatter = new BasicLogFormatter();
	}
	
	// Utility Methods
	public void setName(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setFilter(LogFilter filter) {
		_filter = filter;
	}
	
	public LogFilter getFilter() {
		return _filter;
	}
	
	public void setFormatter(LogFormatter formatter) {
		_formatter = formatter;
	}
	
	public LogFormatter getFormatter() {
		return _formatter;
	}
	
	/**
	 * With a null filter every entry passes, so setFilter(null) turns filtering off.
	 */
	public boolean accept(LogEntry entry) {
		if (_filter != null) return _filter.accept(entry);
		else return true;
	}
}
