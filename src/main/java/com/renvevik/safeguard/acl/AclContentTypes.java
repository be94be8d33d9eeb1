package com.renvevik.safeguard.acl;

/**
 * Transport envelope content types.
 *
 */
public interface AclContentTypes {

    /**
     * Text contents.
     */
    public static final String TEXT = "text";

    /**
     * Serializable object contents.
     */
    public static final String JAVA_SERIALIZABLE = "java/serializable";

    /**
     * Binary (bytes) contents.
     */
    public static final String BINARY = "binary";

    /**
     * AclAgentMessage contents.
     */
    public static final String MESSAGE = "message";
}
