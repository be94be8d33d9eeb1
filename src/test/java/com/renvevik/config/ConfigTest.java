/*
 * Tests Config parsing by writing INI text to a temporary file and loading it with loadFromFile.
 * The tests check typed getters, default values for missing or malformed keys, section key
 * listing, and the line number reported for a malformed header.
 */
package com.renvevik.config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Config files read through Config.loadFromFile and ConfigReader.
 */
public class ConfigTest extends TestCase {

	public void testLoadFromFile() throws Exception {
		// The text mixes several cases: a comment, spaces around '=', a key with no value
		// ("flag"), a blank line, a key written with '*' ("timeout*30") and a non-numeric value
		// ("bad=12a").
		File f = write("# a comment\n[db]\nhost = dbhost\nport=5432\nflag\n\n[net]\ntimeout*30\nbad=12a\n");
		Config config = new Config();
		config.loadFromFile(f.getPath());

		assertEquals("dbhost", config.getAsString("db", "host"));
		assertEquals(5432, config.getAsInt("db", "port"));
		// The key "flag" without a value reads as an empty string; the dotted "section.key" form
		// reaches it.
		assertEquals("", config.getValue("db.flag"));
		assertEquals(30, config.getAsInt("net", "timeout", 0));
		// "12a" is not an integer, so the default of 7 is returned.
		assertEquals(7, config.getAsInt("net", "bad", 7));
		assertEquals(9L, config.getAsLong("net", "missing", 9L));
		assertTrue(config.getAsBool("net", "missing", true));
		assertEquals("x", config.getAsString("db", "missing", "x"));
		assertFalse(config.contains("net", "host"));

		Set keys = new HashSet();
		for (Iterator i = config.getSectionKeys("db"); i.hasNext();)
			keys.add(i.next());
		// The set holds exactly the three keys of [db]; none of [net]'s keys appear in it.
		assertEquals(3, keys.size());
		assertTrue(keys.contains("host") && keys.contains("port") && keys.contains("flag"));
	}

	public void testBadHeaderNamesLine() throws Exception {
		File f = write("# a comment\n[db]\nhost=a\n[net\nport=1\n");
		try {
			new Config().loadFromFile(f.getPath());
			fail("bad header");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().endsWith("[line 4]"));
		}
	}

	private static File write(String text) throws IOException {
		File f = File.createTempFile("config", ".ini");
		f.deleteOnExit();
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}
}
