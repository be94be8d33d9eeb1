/*
 * JUnit 3 tests for AclAddress. They cover building an address from parts, parsing a string into
 * protocol, host, optional port and path, rejecting malformed strings with
 * IllegalArgumentException, and equality by parts.
 */
package com.renvevik.safeguard.acl;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Transport address tests.
 *
 */
public class AclAddressTest extends TestCase {

	public AclAddressTest(String name) {
		super(name);
	}

	public static void main(String[] args) {
		TestRunner.run(AclAddressTest.class);
	}

	public void testAclAddress1() {
		final String PROTOCOL = "proto";
		final String HOST = "host";
		final String PATH = "path/file/ext";
		final int PORT = 8087;

		AclAddress addr = new AclAddress(PROTOCOL, HOST, PORT, PATH);

		Assert.assertEquals("protocol", addr.getProtocol(), PROTOCOL);
		Assert.assertEquals("host", addr.getHost(), HOST);
		Assert.assertEquals("path", addr.getPath(), PATH);
		Assert.assertEquals("port", addr.getPort(), PORT);

		Assert.assertEquals("port", addr.toString(), PROTOCOL + "://" + HOST
				+ ":" + PORT + "/" + PATH);
	}

	public void testAclAddress2() {
		final String PROTOCOL = "proto";
		final String HOST = "host";
		final String PATH = "path/file/ext";

		AclAddress addr = new AclAddress(PROTOCOL, HOST, PATH);

		Assert.assertEquals("protocol", addr.getProtocol(), PROTOCOL);
		Assert.assertEquals("host", addr.getHost(), HOST);
		Assert.assertEquals("path", addr.getPath(), PATH);
		// With no port given, the port is -1 and toString leaves out the ":port" part.
		Assert.assertEquals("port", addr.getPort(), -1);

		Assert.assertEquals("port", addr.toString(), PROTOCOL + "://" + HOST
				+ "/" + PATH);
	}

	public void testAclAddressParse() {
		final String ADDRESS = "tcp://203.0.113.255:80/1094571034572045aodsh";

		AclAddress a = new AclAddress(ADDRESS);

		Assert.assertEquals("protocol", a.getProtocol(), "tcp");
		Assert.assertEquals("host", a.getHost(), "203.0.113.255");
		Assert.assertEquals("port", a.getPort(), 80);
		Assert.assertEquals("path", a.getPath(), "1094571034572045aodsh");
		Assert.assertEquals("string", a.toString(), ADDRESS);

		// No ':' follows the host, so the port is -1, and everything after the first '/' past the
		// host, inner '/' included, becomes the path.
		final String ADDR = "jms://mySuperQueue/109351-1340958714/35-140987214_24098aasdf";

		AclAddress a2 = new AclAddress(ADDR);

		Assert.assertEquals("protocol", a2.getProtocol(), "jms");
		Assert.assertEquals("host", a2.getHost(), "mySuperQueue");
		Assert.assertEquals("port", a2.getPort(), -1);
		Assert.assertEquals("path", a2.getPath(),
				"109351-1340958714/35-140987214_24098aasdf");
		Assert.assertEquals("string", a2.toString(), ADDR);
	}

	public void testParseIllegalUrl() {
		// Each case fails a different check: a ':' after the host's '/', no '/' after the host, no
		// "://", an empty string, an empty protocol, an empty host, the port "z" that is not a
		// number, and an empty path.
		parseBadInput("proto://host/:80/path");
		parseBadInput("proto://host:80");
		parseBadInput("proto:/host:80");
		parseBadInput("");
		parseBadInput("://:/");
		parseBadInput("x://:200/xxx");
		parseBadInput("x://y:z/a");
		parseBadInput("x://y:2/");
	}

	public void testEquals() {
		final String ADDR = "tcp://203.0.113.255:80/1094571034572045aodsh";
		final AclAddress a = new AclAddress(ADDR);
		final AclAddress b = new AclAddress(ADDR);
		// c differs from a only in its path, which has "/14097" appended.
		final AclAddress c = new AclAddress(ADDR + "/14097");

		Assert.assertEquals("equals a=b", a, b);
		Assert.assertEquals("equals b=a", b, a);

		if (c.equals(a)) {
			Assert.fail("Wrong: a==c !");
		}
	}

	/**
	 * Only IllegalArgumentException counts as a rejection; any other exception escapes and errors
	 * the test.
	 */
	private void parseBadInput(String addr) {
		try {
			new AclAddress(addr);
		} catch (IllegalArgumentException e) {
			Assert.assertTrue(true);
			return;
		}
		Assert.fail("Parse bug. Invalid input accepted: " + addr);
	}
}
