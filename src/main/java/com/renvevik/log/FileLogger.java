/*
 * Writes formatted entries to a file that is opened only when the first accepted entry arrives,
 * writing the formatter header on open and the footer on close or on a file change. log, close and
 * setFile all lock the instance, so opening, writing and cleanup never interleave. The no-argument
 * constructor leaves _file null, so setFile must be called before the first log.
 */
package com.renvevik.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileLogger extends BasicLogger {
	// Variables
	private boolean _append = true;
	private File _file;
	private Writer _out;
	private boolean _autoFlush = false;
	
	// Constructors
	public FileLogger() {
		
	}
	
	public FileLogger(File file) {
		this(file,true,false);
	}
	
	public FileLogger(String filename) {
		this(filename,true,false);
	}
	
	public FileLogger(File file,boolean append,boolean autoFlush) {
		setFile(file);
		setAppend(append);
		setAutoFlush(autoFlush);
	}
	
	public FileLogger(String filename,boolean append,boolean autoFlush) {
		this(new File(filename),append,autoFlush);
	}
	
	// Interface methods
	public synchronized void log(LogEntry entry) {
		if (!accept(entry)) return;
		String lmsg = _formatter.format(entry);
		
		try {
			if (_out == null) {
				synchronized(_file) {
					if (_out == null) {
						// Create a new logfile
						_out = new BufferedWriter(new FileWriter(_file.getCanonicalPath(),_append));
						_out.write(_formatter.getLogHeader());
					}
				}
			}
			
			_out.write(lmsg);
			// Without autoFlush, lines stay in the BufferedWriter until it fills or the logger is
			// closed.
			if (_autoFlush) _out.flush();
		}
		catch (IOException e) {
			// Failures are printed, not thrown, and the entry is lost; if opening failed, _out
			// stays null and the next log tries again.
			System.err.println("Log to file failed: " + e);
			e.printStackTrace();
		}
	}
	
	public void close() {
		synchronized(this) {
			cleanup();
		}
	}
	
	public void setFile(File file) {
		synchronized(this) {
			// The old writer gets its footer and is closed before the switch; the new file opens
			// on the next log.
			cleanup();
			_file = file;
		}
	}
	
	public File getFile() {
		return _file;
	}
	
	public void setAppend(boolean append) {
		_append = append;
	}
	
	public boolean getAppend() {
		return _append;
	}
	
	public void setAutoFlush(boolean autoFlush) {
		_autoFlush = autoFlush;
	}
	
	public boolean getAutoFlush() {
		return _autoFlush;
	}
	
	// Helper methods
	private void cleanup() {
		if (_out != null) {
			try {
				_out.write(_formatter.getLogFooter());
				_out.flush();
				_out.close();
				_out = null;
			}
			catch (IOException e) {
				e.printStackTrace();
				try {
					_out.close();
				}
				catch (IOException e2) {
				}
			}
			finally {
				// Reset even when writing the footer or closing fails, so a later log opens a
				// fresh writer.
				_out = null;
			}
		}
	}
}
