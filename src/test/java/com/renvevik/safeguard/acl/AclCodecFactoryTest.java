/*
 * JUnit 3 tests that the shared codec factory builds an encoder and a decoder for encoding 1, and
 * throws IllegalArgumentException for an unknown encoding such as 167.
 */
package com.renvevik.safeguard.acl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Encoder factory tests.
 *
 */
public class AclCodecFactoryTest extends TestCase {

	public AclCodecFactoryTest(String name) {
		super(name);
	}

	public static void main(String[] args) {
		TestRunner.run(AclCodecFactoryTest.class);
	}

	public void testCreateEncoder() {
		AclCodecFactory factory = AclCodecFactory.getInstance();

		Assert.assertNotNull("bin encoder",
				factory.createEncoder(new ByteArrayOutputStream(),
						(short) 1));

		try {
			factory.createEncoder(new ByteArrayOutputStream(), (short) 167);
		} catch (IllegalArgumentException e) {
			// Returning here is how the test passes; reaching fail means the unknown encoding was
			// accepted.
			return;
		}
		Assert.fail("Factory created encoder for unknown encoding");
	}

	public void testCreateDecoder() {
		// Building the decoder only wraps the stream, so these 200 zero bytes are never read.
		byte[] buf = new byte[200];

		AclCodecFactory factory = AclCodecFactory.getInstance();

		Assert.assertNotNull("bin decoder", factory.createDecoder(
				new ByteArrayInputStream(buf), (short) 1));

		try {
			factory.createDecoder(new ByteArrayInputStream(buf), (short) 167);
		} catch (IllegalArgumentException e) {
			return;
		}
		Assert.fail("Factory created decoder for unknown encoding");
	}
}
