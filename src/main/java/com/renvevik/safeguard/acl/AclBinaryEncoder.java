/*
 * Writes a transport message to a stream as a version byte 3 followed by the envelope, the payload
 * and the message's own attributes, the order the binary decoder reads. Each locator becomes one
 * UTF string of its addresses, and each attribute block becomes an int count followed by key/value
 * UTF pairs. Payload content is written according to its content type.
 */
package com.renvevik.safeguard.acl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.meldeno.agent.Envelope;
import org.meldeno.agent.JasBean;
import org.meldeno.agent.Locator;
import org.meldeno.agent.Payload;

/**
 * AclTransportMessage binary encoder.
 *
 */
public class AclBinaryEncoder implements AclEncoder {

    /**
     * Creates a new transport message binary encoder.
     *
     * @param out The output stream to use
     */
    public AclBinaryEncoder(OutputStream out) {
        _out = new DataOutputStream(out);
    }

    /**
     * @see AclEncoder#getEncoding()
     */
    public short getEncoding() {
        return 1;
    }

    /**
     * @see AclEncoder#encode(AclTransportMessage)
     */
    public void encode(AclTransportMessage message) throws IOException {
        // encoder version
        _out.writeByte(VERSION);

        // msg body
        body(message);

        // flush output
        _out.flush();
    }

    /**
     * The envelope, payload and attributes go out in the order the decoder reads them, so
     * reordering these calls breaks decoding.
     */
    private void body(AclTransportMessage message) throws IOException {
        // msg header
        envelope(message.getEnvelope());

        // msg payload
        payload(message.getPayload());

        // custom attributes
        customAttributes(message);
    }

    private void envelope(Envelope envelope) throws IOException {
        locator(envelope.getSender());
        locator(envelope.getReceiver());

        // custom attributes
        customAttributes(envelope);
    }

    private void locator(Locator locator) throws IOException {
        List list = locator.getAddressList();
        StringBuffer addresses = new StringBuffer();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            addresses.append(it.next().toString());
            addresses.append(";");
        }
        // writeUTF throws UTFDataFormatException if the joined string encodes to more than 65535
        // bytes.
        _out.writeUTF(addresses.toString());

        // custom attributes
        customAttributes(locator);
    }

    private void payload(Payload payload) throws IOException {
        _out.writeUTF(payload.getContentType());

        content(payload.getContentType(), payload.getMessage());

        // custom attributes
        customAttributes(payload);
    }

    /**
     * The content is cast to the type its content type names, so a mismatch, such as a String sent
     * as binary, throws ClassCastException rather than IOException.
     */
    private void content(String type, Object content) throws IOException {
        if (AclContentTypes.BINARY.equals(type)) {
            encodeBytes((byte[]) content);
        } else if (AclContentTypes.TEXT.equals(type)) {
            encodeText((String) content);
        } else if (AclContentTypes.JAVA_SERIALIZABLE.equals(type)) {
            encodeSerializable((Serializable) content);
        } else if (AclContentTypes.MESSAGE.equals(type)) {
            encodeMessage((AclAgentMessage) content);
        } else {
            throw new IOException("Unsupported content type " + type);
        }
    }

    private void customAttributes(JasBean bean) throws IOException {
        int size = bean.size();
        // The count is written even when it is zero, because the decoder always reads it.
        _out.writeInt(size);
        if (size > 0) {
            Iterator it = bean.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = bean.get(key);
                _out.writeUTF(key);
                // Null values are written as "" and come back as empty strings; all other values
                // are written as their toString text.
                if (value != null) {
                    _out.writeUTF(value.toString());
                } else {
                    _out.writeUTF("");
                }
            }
        }
    }

    private void encodeText(String content) throws IOException {
        encodeBytes(content.getBytes("UTF-8"));
    }

    private void encodeSerializable(Serializable content) throws IOException {
        // A fresh ObjectOutputStream writes its own stream header before the object, and the
        // decoder's fresh ObjectInputStream expects that header.
        ObjectOutputStream objectOut = new ObjectOutputStream(_out);
        objectOut.writeObject(content);
    }

    private void encodeBytes(byte[] content) throws IOException {
        _out.writeInt(content.length);
        _out.write(content);
    }

    private void encodeMessage(AclAgentMessage content) throws IOException {
        // getBytes stamps the nested message with the current time, and its bytes are then
        // length-prefixed like binary content.
        byte[] bytes = content.getBytes();
        _out.writeInt(bytes.length);
        _out.write(bytes);
    }

    final DataOutputStream _out;
    private static final byte VERSION = 3;
}
