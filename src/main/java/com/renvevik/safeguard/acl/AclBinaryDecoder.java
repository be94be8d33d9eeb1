/*
 * Reads one transport message from a stream in the order the binary encoder writes it. The stream
 * holds a version byte that must be 3, then the sender and receiver locators, then the payload's
 * content type and content. A block of string attributes follows each locator, the envelope, the
 * payload and the message. Content is decoded by content type as text, raw bytes, a nested agent
 * message, or a Java-serialized object checked against a class filter. Any mismatch surfaces as
 * IOException.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.safeguard.JasBeanImpl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.meldeno.agent.Payload;

/**
 * AclTransportMessage binary decoder.
 *
 */
public class AclBinaryDecoder implements AclDecoder {

    /**
     * Creates a new binary decoder.
     *
     * @param stream The input stream to use.
     */
    public AclBinaryDecoder(InputStream stream) {
        _in = new DataInputStream(stream);
    }

    /**
     * @see AclDecoder#getEncoding()
     */
    public short getEncoding() {
        return 1;
    }

    /**
     * @see AclDecoder#decode()
     */
    public AclTransportMessage decode() throws IOException {
        // encoder version
        header();

        // msg body
        return body();
    }

    private void header() throws IOException {
        byte version = _in.readByte();
        if (version != VERSION) {
            throw new IOException("Unsuported binary encoder version (" + version + ")");
        }
    }

    private AclTransportMessage body() throws IOException {
        // create message
        AclTransportMessage message = new AclTransportMessage();

        // envelope
        message.setEnvelope(envelope());

        // payload
        message.setPayload(payload());

        // custom attributes
        customAttributes(message);

        return message;
    }

    private AclEnvelope envelope() throws IOException {
        AclEnvelope envelope = new AclEnvelope();

        // Sender is read before receiver; swapping these calls would swap the two locators
        // relative to the encoder.
        envelope.setSender(locator());

        envelope.setReceiver(locator());

        // custom attributes
        customAttributes(envelope);

        return envelope;
    }

    private AclLocator locator() throws IOException {
        // The locator arrives as one UTF string in which the encoder ends each address with ';',
        // and AclLocator does the parsing.
        AclLocator locator = AclLocator.parseLocator(_in.readUTF());

        // custom attributes
        customAttributes(locator);

        return locator;
    }

    private AclPayload payload() throws IOException {
        AclPayload payload = new AclPayload();

        String contentType = _in.readUTF();
        payload.setContentType(contentType);

        // Content must be read before the payload's attributes, because the encoder writes them to
        // the same stream in that order.
        content(payload, contentType);

        // custom attributes
        customAttributes(payload);

        return payload;
    }

    private void content(Payload payload, String contentType) throws IOException {
        if (AclContentTypes.TEXT.equals(contentType)) {
            payload.setMessage(decodeText());
        } else if (AclContentTypes.JAVA_SERIALIZABLE.equals(contentType)) {
            payload.setMessage(decodeSerializable());
        } else if (AclContentTypes.BINARY.equals(contentType)) {
            payload.setMessage(decodeBytes());
        } else if (AclContentTypes.MESSAGE.equals(contentType)) {
            payload.setMessage(decodeMessage());
        } else {
            throw new IOException("Unsupported content type " + contentType);
        }
    }

    private String decodeText() throws IOException {
        return new String(decodeBytes(), "UTF-8");
    }

    private Serializable decodeSerializable() throws IOException {
        // A new ObjectInputStream reads its own stream header from _in, which matches the new
        // ObjectOutputStream the encoder opens for each serializable payload.
        ObjectInputStream objectIn = new ObjectInputStream(_in);
        // The filter is set before readObject, so a class outside the allowed pattern makes
        // readObject throw InvalidClassException, an IOException passed to the caller.
        objectIn.setObjectInputFilter(SERIAL_FILTER);
        try {
            return (Serializable) objectIn.readObject();
        } catch (ClassNotFoundException e1) {
            throw new IOException("Unknown content class");
        } catch (OptionalDataException e2) {
            throw new IOException("Invalid content format");
        }
    }

    private byte[] decodeBytes() throws IOException {
        int len = _in.readInt();
        // The length is an int prefix. A prefix of -1 is rejected here, and a huge positive one
        // that fails allocation is reported as corrupt data.
        if (len < 0) {
            throw new IOException("Data corrupt. Nagative data size (" + len + ")");
        }
        try {
            byte[] bytes = new byte[len];
            _in.readFully(bytes);
            return bytes;
        } catch (OutOfMemoryError e) {
            throw new IOException("Data corrupt. Invalid data size (" + len + ")");
        }
    }

    private AclAgentMessage decodeMessage() throws IOException {
        int len = _in.readInt();
        if (len < 0) {
            throw new IOException("Data corrupt. Nagative data size (" + len + ")");
        }
        try {
            byte[] bytes = new byte[len];
            _in.readFully(bytes);

            // create message
            AclAgentMessage message = new AclAgentMessage();
            // AclAgentMessage decodes the nested bytes itself, so a bad nested message fails there
            // with its own IOException.
            message.setBytes(bytes);
            return message;
        } catch (OutOfMemoryError e) {
            throw new IOException("Data corrupt. Invalid data size (" + len + ")");
        }
    }

    private void customAttributes(JasBeanImpl bean) throws IOException {
        // Values come back as strings whatever their type was before encoding, because the encoder
        // writes toString, or "" for null. A count of zero or less reads no pairs.
        int size = _in.readInt();
        for (int i = 0; i < size; i++) {
            bean.set(_in.readUTF(), _in.readUTF());
        }
    }

    private DataInputStream _in;
    private static final byte VERSION = 3;

    /**
     * Classes that serializable content may hold: the system property safeguard.serialFilter, in
     * the pattern form of ObjectInputFilter.Config.createFilter, else the java.lang, java.util,
     * java.math and java.time classes and those of this platform.
     */
    private static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter(
            System.getProperty("safeguard.serialFilter",
                    "java.lang.*;java.util.*;java.math.*;java.time.*;com.renvevik.**;org.meldeno.**;!*"));
}
