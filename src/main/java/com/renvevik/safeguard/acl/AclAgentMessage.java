/*
 * Holds a header of message type, subject, tag and timestamp plus a map of named fields, and turns
 * it to and from a byte array with DataOutputStream and DataInputStream. Callers fill fields with
 * the put methods and read them back with typed getters, which throw ParseException on a missing
 * or mismatched field. getBytes encodes the header and then each Integer, Double, String or
 * Boolean field as name, type code and value. setBytes replaces the header and all fields with
 * what it decodes. The timestamp is set only by encoding or decoding, so a new message reports 0
 * until one of them runs.
 */
package com.renvevik.safeguard.acl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.meldeno.agent.AgentMessage;

/**
 * Internal agent message.
 *
 */
public class AclAgentMessage implements AgentMessage {

    /**
     * Request message type code
     */
    public static final int REQUEST_MSG = 0;

    /**
     * Indication message type code
     */
    public static final int INDICATION_MSG = 1;

    /**
     * Ack message type code
     */
    public static final int ACK_MSG = 2;

    /**
     * Nack message type code
     */
    public static final int NACK_MSG = 3;

    /**
     * Response message type code
     */
    public static final int RESPONSE_MSG = 4;

    /**
     * Create an empty agent message.
     */
    public AclAgentMessage() {
        // A new empty message is a request with an empty subject and tag 0, and every getter
        // throws until fields are put or decoded.
        _msgType = REQUEST_MSG;
        _subject = "";
        _tag = 0;
        _content = new HashMap();
    }

    /**
     * Create an agent message.
     *
     * @param msgType One of the message type constants
     * @param subject The message content subject tag
     * @param tag     The message tag. Used to correlate replies.
     */
    public AclAgentMessage(int msgType, String subject, int tag) {
        _msgType = msgType;
        _subject = subject;
        _tag = tag;
        _content = new HashMap();
    }

    /**
     * @see AgentMessage#setBytes(byte[])
     */
    public void setBytes(byte[] bytes) throws IOException {
        decodeMessage(bytes);
    }

    /**
     * @see AgentMessage#getBytes()
     */
    public byte[] getBytes() throws IOException {
        return encodeMessage();
    }

    /**
     * @see AgentMessage#getMessageType()
     */
    public int getMessageType() {
        return _msgType;
    }

    /**
     * @see AgentMessage#getSubject()
     */
    public String getSubject() {
        return _subject;
    }

    /**
     * @see AgentMessage#getTag()
     */
    public int getTag() {
        return _tag;
    }

    /**
     * Zero until getBytes or setBytes runs; each getBytes call overwrites it with the current
     * time.
     */
    public long getTimestamp() {
        return _timestamp;
    }

    /**
     * Reset message content
     */
    protected void clearContent() {
        _content.clear();
    }

    /**
     * @see AgentMessage#putInt(String, int)
     */
    public void putInt(String name, int value) {
        // A later put with the same name replaces the earlier value whatever its type, so each
        // name holds one field.
        _content.put(name, new Integer(value));
    }

    /**
     * @see AgentMessage#putDouble(String, double)
     */
    public void putDouble(String name, double value) {
        _content.put(name, new Double(value));
    }

    /**
     * @see AgentMessage#putString(String, String)
     */
    public void putString(String name, String value) {
        // A null value is stored, but the getters then report the field as missing, and encoding
        // writes nothing for it because null matches no instanceof test.
        _content.put(name, value);
    }

    /**
     * @see AgentMessage#putBoolean(String, boolean)
     */
    public void putBoolean(String name, boolean value) {
        _content.put(name, new Boolean(value));
    }

    /**
     * @see AgentMessage#getInt(String)
     */
    public int getInt(String name) throws ParseException {
        // Each getter tells a missing field apart from one of another type; both cases throw
        // ParseException with offset 0, and no value is converted, so an int field read with
        // getDouble fails.
        Object o = _content.get(name);
        if (o == null) {
            throw new ParseException("Field '" + name + "' does not exists", 0);
        }

        if (o instanceof Integer) {
            return ((Integer) o).intValue();
        }

        throw new ParseException("Not an int field", 0);
    }

    /**
     * @see AgentMessage#getDouble(String)
     */
    public double getDouble(String name) throws ParseException {
        Object o = _content.get(name);
        if (o == null) {
            throw new ParseException("Field '" + name + "' does not exists", 0);
        }

        if (o instanceof Double) {
            return ((Double) o).doubleValue();
        }

        throw new ParseException("Not a double field", 0);
    }

    /**
     * @see AgentMessage#getString(String)
     */
    public String getString(String name) throws ParseException {
        Object o = _content.get(name);
        if (o == null) {
            throw new ParseException("Field '" + name + "' does not exists", 0);
        }

        if (o instanceof String) {
            return (String) o;
        }

        throw new ParseException("Not a string field", 0);
    }

    /**
     * @see AgentMessage#getBoolean(String)
     */
    public boolean getBoolean(String name) throws ParseException {
        Object o = _content.get(name);
        if (o == null) {
            throw new ParseException("Field '" + name + "' does not exists", 0);
        }

        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }

        throw new ParseException("Not a boolean field", 0);
    }

    /**
     * Layout: int type, UTF subject, int tag, long timestamp, then for each field a UTF name, an
     * int type code and the value. Field order follows HashMap iteration and is unspecified, and
     * decoding does not rely on it.
     */
    private byte[] encodeMessage() throws IOException {
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);

            // Stamping here gives each encoding the time it was made, and the object keeps that
            // value afterwards.
            _timestamp = System.currentTimeMillis();

            // message header
            dataOut.writeInt(_msgType);
            dataOut.writeUTF(_subject);
            dataOut.writeInt(_tag);
            dataOut.writeLong(_timestamp);

            // body
            Set entrySet = _content.entrySet();
            Iterator it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String field = (String) entry.getKey();
                Object value = entry.getValue();
                // Only these four value types are written; any other value in the map is skipped
                // along with its name.
                if (value instanceof Integer) {
                    dataOut.writeUTF(field);
                    dataOut.writeInt(INT_FIELD);
                    dataOut.writeInt(((Integer) value).intValue());
                } else if (value instanceof Double) {
                    dataOut.writeUTF(field);
                    dataOut.writeInt(DOUBLE_FIELD);
                    dataOut.writeDouble(((Double) value).doubleValue());
                } else if (value instanceof String) {
                    dataOut.writeUTF(field);
                    dataOut.writeInt(STRING_FIELD);
                    dataOut.writeUTF((String) value);
                } else if (value instanceof Boolean) {
                    dataOut.writeUTF(field);
                    dataOut.writeInt(BOOLEAN_FIELD);
                    // Booleans travel as an int, 1 or 0, and the decoder takes any non-zero int as
                    // true.
                    dataOut.writeInt(((Boolean) value).booleanValue() ? 1 : 0);
                }
            }

            dataOut.flush();
            bytesOut.flush();

            return bytesOut.toByteArray();
        } catch (Exception e) {
            // Every failure surfaces as one IOException with the cause attached, including
            // writeUTF rejecting a string that encodes to more than 65535 bytes.
            throw new IOException("Agent message encoding failed", e);
        }
    }

    /**
     * Reads the header in the order encodeMessage wrote it, then reads fields until the array is
     * used up. A truncated header or field ends in EOFException, which is rethrown wrapped as
     * IOException.
     */
    private void decodeMessage(byte[] bytes) throws IOException {
        try {
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
            DataInputStream dataIn = new DataInputStream(bytesIn);

            // message header
            _msgType = dataIn.readInt();
            _subject = dataIn.readUTF();
            _tag = dataIn.readInt();
            _timestamp = dataIn.readLong();

            // body
            _content.clear();
            // For a ByteArrayInputStream, available() is the count of unread bytes, so the loop
            // stops at the end of the array, and an array holding only a header yields no fields.
            while (dataIn.available() != 0) {
                String field = dataIn.readUTF();
                int type = dataIn.readInt();
                switch (type) {
                case INT_FIELD:
                    _content.put(field, new Integer(dataIn.readInt()));
                    break;

                case DOUBLE_FIELD:
                    _content.put(field, new Double(dataIn.readDouble()));
                    break;

                case STRING_FIELD:
                    _content.put(field, dataIn.readUTF());
                    break;

                case BOOLEAN_FIELD:
                    _content.put(field, new Boolean(dataIn.readInt() != 0));
                    break;

                // A type code outside the four known ones stores nothing for that field.
                default:
                }
            }
        } catch (Exception e) {
            throw new IOException("Agent message decoding failed", e);
        }
    }

    private int _msgType;
    private String _subject;
    private int _tag;
    private long _timestamp;
    private HashMap _content;

    /**
     * These codes are written before each field's value, so the encoder and decoder must use the
     * same numbers.
     */
    private static final int INT_FIELD = 0;
    private static final int STRING_FIELD = 1;
    private static final int DOUBLE_FIELD = 2;
    private static final int BOOLEAN_FIELD = 3;
}
