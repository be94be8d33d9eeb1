package com.renvevik.safeguard.acl;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message encoders/decoders factory.
 *
 */
public class AclCodecFactory {

    private static final AclCodecFactory _instance = new AclCodecFactory();

    /**
     * Returns the unique instance of codec factory.
     */
    public static AclCodecFactory getInstance() {
        return _instance;
    }

    /**
     * Creates a new encoder.
     *
     * @param out      The output stream to use.
     * @param encoding The desired encoding
     */
    public AclEncoder createEncoder(OutputStream out, short encoding) {
        // 1 is the binary encoding
        if (encoding == 1) {
            return new AclBinaryEncoder(out);
        }
        throw new IllegalArgumentException("Unsupported message encoding (" +
                encoding + ")");
    }

    /**
     * Creates a new decoder.
     *
     * @param in       The input stream to use.
     * @param encoding The desired encoding
     */
    public AclDecoder createDecoder(InputStream in, short encoding) {
        // 1 is the binary encoding
        if (encoding == 1) {
            return new AclBinaryDecoder(in);
        }
        throw new IllegalArgumentException("Unsupported message encoding (" +
                encoding + ")");
    }

    private AclCodecFactory() {
    }
}
