package com.renvevik.log;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Syslog configured from properties, writing to a log file and a time rollover file.
 */
public class SyslogTest extends TestCase {

	protected void tearDown() {
		Syslog.configure(1);
	}

	public void testLevelAndLogFile() throws Exception {
		File log = File.createTempFile("syslog", ".log");
		log.deleteOnExit();
		Properties p = new Properties();
		p.setProperty("syslog.stderr", "false");
		p.setProperty("syslog.logfile", log.getPath());
		p.setProperty("syslog.appendfile", "false");
		p.setProperty("syslog.loglevel", "1");
		Syslog.configure(p);
		Syslog.info(this, "info line");
		Syslog.warn(this, "warn line");
		Syslog.debug(this, "debug line");

		String text = new String(Files.readAllBytes(log.toPath()));
		String stamp = "\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
		assertTrue(text, text.matches("(?s)" + stamp + "\\[INFO   \\] \\[.{10}\\]  info line\\R"
				+ stamp + "\\[WARNING\\] \\[.{10}\\]  warn line\\R"));
	}

	public void testRolloverKeepsMaxFiles() throws Exception {
		File dir = Files.createTempDirectory("rollover").toFile();
		String[] old = { "app2020010100.log", "app2020010200.log", "app2020010300.log" };
		for (int i = 0; i < old.length; i++)
			new File(dir, old[i]).createNewFile();
		Properties p = new Properties();
		p.setProperty("syslog.stderr", "false");
		p.setProperty("syslog.rolloverlogfile", new File(dir, "app.log").getPath());
		p.setProperty("syslog.rollover", "true");
		p.setProperty("syslog.maxfiles", "2");
		p.setProperty("syslog.loglevel", "3");
		p.setProperty("syslog.dateformat", "HH:mm:ss");
		Syslog.configure(p);
		// old files are pruned before each entry is written, also when the level drops it
		Syslog.info(this, "dropped");
		Syslog.error(this, "rolled");
		Syslog.error(this, "rolled again");

		String[] left = dir.list();
		assertEquals(2, left.length);
		assertFalse(new File(dir, old[0]).exists());
		assertFalse(new File(dir, old[1]).exists());
		assertTrue(new File(dir, old[2]).exists());
		// the rollover file takes the configured level and date format
		File current = new File(dir, left[0].equals(old[2]) ? left[1] : left[0]);
		String text = new String(Files.readAllBytes(current.toPath()));
		assertTrue(text, text.matches("(?s)(\\d\\d:\\d\\d:\\d\\d \\[ERROR  \\] [^\\n]*rolled[^\\n]*\\R){2}"));
	}
}
