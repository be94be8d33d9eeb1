/*
 * Tests the static Syslog configured from Properties. The cases cover level filtering and the line
 * format in a plain log file, pruning of old stamped files by a time rollover logger, renaming of
 * the live rollover file when its period ends, a rollover file with a relative path, and one
 * BasicLogFormatter shared by several threads. Syslog is global state, so tearDown reconfigures it
 * after each test.
 */
package com.renvevik.log;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Syslog configured from properties, writing to a log file and a time rollover file.
 */
public class SyslogTest extends TestCase {

	/**
	 * Reconfigures the shared static Syslog, so one test's outputs do not carry over into the
	 * next.
	 */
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
		// The whole file must match, so exactly the info and warning lines are present and the
		// debug line was filtered out. Each line has a millisecond timestamp, the level padded to
		// seven characters in brackets, a ten-character bracketed field and two spaces before the
		// message.
		assertTrue(text, text.matches("(?s)" + stamp + "\\[INFO   \\] \\[.{10}\\]  info line\\R"
				+ stamp + "\\[WARNING\\] \\[.{10}\\]  warn line\\R"));
	}

	public void testRolloverKeepsMaxFiles() throws Exception {
		File dir = Files.createTempDirectory("rollover").toFile();
		// Three stamped files exist beforehand, and syslog.maxfiles is 2.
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
		// Only two files remain: the newest old file and the one now being written.
		assertEquals(2, left.length);
		assertFalse(new File(dir, old[0]).exists());
		assertFalse(new File(dir, old[1]).exists());
		assertTrue(new File(dir, old[2]).exists());
		// the rollover file takes the configured level and date format
		File current = new File(dir, left[0].equals(old[2]) ? left[1] : left[0]);
		String text = new String(Files.readAllBytes(current.toPath()));
		// The two error lines each start with the configured HH:mm:ss stamp; the info line does
		// not appear.
		assertTrue(text, text.matches("(?s)(\\d\\d:\\d\\d:\\d\\d \\[ERROR  \\] [^\\n]*rolled[^\\n]*\\R){2}"));
	}

	/**
	 * The live app.log is not pruned as the oldest file, and a rollover renames it to the stamped
	 * name of the new period and starts it again.
	 */
	public void testRolloverRenamesLiveFile() throws Exception {
		File dir = Files.createTempDirectory("rollover").toFile();
		File live = new File(dir, "app.log");
		// The live file exists before configure, together with two stamped files, so with a limit
		// of 2 the live file must not count as the oldest to prune.
		Files.write(live.toPath(), "old\n".getBytes());
		new File(dir, "app2020010100.log").createNewFile();
		new File(dir, "app2020010200.log").createNewFile();
		Properties p = new Properties();
		p.setProperty("syslog.stderr", "false");
		p.setProperty("syslog.rolloverlogfile", live.getPath());
		p.setProperty("syslog.rollover", "true");
		p.setProperty("syslog.maxfiles", "2");
		p.setProperty("syslog.period", "4");
		Syslog.configure(p);
		Syslog.error(this, "first");
		Syslog.error(this, "second");
		// Within the current period both entries go to the live file.
		assertTrue(new String(Files.readAllBytes(live.toPath())).contains("second"));

		// an hourly period from now on, and its boundary passed
		TimeRolloverLogger logger = (TimeRolloverLogger) Syslog.getLogger("RolloverLogFile");
		logger.setPeriod(0);
		// The logger's private _cal field is set to the epoch through reflection, so the next
		// entry finds its period boundary already passed.
		Field cal = TimeRolloverLogger.class.getDeclaredField("_cal");
		cal.setAccessible(true);
		((Calendar) cal.get(logger)).setTimeInMillis(0);
		Syslog.error(this, "third");

		String text = new String(Files.readAllBytes(live.toPath()));
		// After the rollover, the live file starts again and holds only the new entry.
		assertTrue(text, text.contains("third") && !text.contains("second"));
		// The rolled file is named from the current time in yyyyMMddHH, that is, the stamp of the
		// new period.
		File rolled = new File(dir, "app" + new SimpleDateFormat("yyyyMMddHH").format(new Date()) + ".log");
		text = new String(Files.readAllBytes(rolled.toPath()));
		assertTrue(text, text.contains("first") && text.contains("second"));
		// Three files are left in the directory, the live file included.
		assertEquals(3, dir.list().length);
	}

	public void testRolloverFileInWorkingDirectory() throws Exception {
		// The nanoTime suffix gives a unique prefix, so the cleanup deletes only the files this
		// test created in the working directory.
		String name = "rollover-test-" + System.nanoTime();
		Properties p = new Properties();
		p.setProperty("syslog.stderr", "false");
		p.setProperty("syslog.rolloverlogfile", name + ".log");
		p.setProperty("syslog.rollover", "true");
		p.setProperty("syslog.maxfiles", "1");
		Syslog.configure(p);
		try {
			Syslog.error(this, "here");
		} finally {
			// Syslog is reconfigured before the deletion, so no further entries go to these files,
			// and the loop then deletes every file whose name starts with the prefix.
			Syslog.configure(1);
			File[] files = new File(".").listFiles();
			for (int i = 0; i < files.length; i++)
				if (files[i].getName().startsWith(name))
					files[i].delete();
		}
	}

	/**
	 * One formatter serves every output and thread: each line carries the time of its own entry.
	 */
	public void testFormatterSharedByThreads() throws Exception {
		// Four threads format up to 200000 entries each through this one formatter and compare
		// every line with the entry's own timestamp.
		final BasicLogFormatter formatter = new BasicLogFormatter();
		final String[] wrong = new String[1];
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					// SimpleDateFormat is not meant for concurrent use, so each thread builds its
					// own reference formatter.
					SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
					// Every thread also stops as soon as any thread records a mismatch in
					// wrong[0].
					for (int n = 0; n < 200000 && wrong[0] == null; n++) {
						LogEntry entry = new LogEntry(this, null, "m", null, 2);
						String line = formatter.format(entry);
						if (!line.startsWith(df.format(new Date(entry.getTimestamp()))))
							wrong[0] = line;
					}
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++)
			threads[i].join();
		// join makes the threads' writes visible here; on failure the message is the first
		// mismatched line.
		assertNull(wrong[0], wrong[0]);
	}
}
