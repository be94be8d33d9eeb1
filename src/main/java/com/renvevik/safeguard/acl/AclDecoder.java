package com.renvevik.safeguard.acl;

import java.io.IOException;

/**
 * AclTransportMessage decoder.
 *
 */
public interface AclDecoder {

    /**
     * Reads the next message from the decoder's stream.
     */
    public AclTransportMessage decode() throws IOException;
}
