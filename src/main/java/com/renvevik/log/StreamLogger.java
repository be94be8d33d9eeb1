/*
 * Writes formatted entries to an OutputStream through a PrintWriter. setStream closes any previous
 * writer, writing the footer first, then writes the header to the new one. The one-argument
 * constructor turns autoFlush on; the no-argument one sets no stream, so log drops entries until
 * setStream is called.
 */
package com.renvevik.log;

import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamLogger extends BasicLogger {
	// Variables
	private PrintWriter _out;
	private boolean _autoFlush;
	
	// Constructors
	public StreamLogger() {
		
	}
	
	public StreamLogger(OutputStream stream) {
		this(stream,true);
	}
	
	public StreamLogger(OutputStream stream,boolean autoFlush) {
		setAutoFlush(autoFlush);
		setStream(stream);
	}
	
	// Interface methods
	public void log(LogEntry entry) {
		if (!accept(entry)) return;
		String lmsg = _formatter.format(entry);

		if (_out != null) {
			// PrintWriter does not throw on write errors, so failed writes go unreported here.
			_out.write(lmsg);
			if (_autoFlush) _out.flush();
		}
	}
	
	public void close() {
		synchronized (this) {
			cleanup();
		}
	}
	
	public void setAutoFlush(boolean autoFlush) {
		_autoFlush = autoFlush;
	}
	
	public void setStream(OutputStream stream) {
		// Write the header out
		synchronized(this) {
			cleanup();
			_out = new PrintWriter(stream);
			_out.write(_formatter.getLogHeader());
		}
	}
	
	// Helper methods
	private void cleanup() {
		if (_out != null) {
			_out.write(_formatter.getLogFooter());
			_out.flush();
			// Closing the PrintWriter also closes the stream it wraps, including a stream such as
			// System.out.
			_out.close();
			_out = null;
		}
	}
}
