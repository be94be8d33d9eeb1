package com.renvevik.safeguard.acl;

import java.io.IOException;

/**
 * AclTransportMessage encoder.
 *
 */
public interface AclEncoder {

    /**
     * Writes the message to the encoder's stream.
     */
    public void encode(AclTransportMessage message) throws IOException;
}
