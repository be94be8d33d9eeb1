/*
 * Exercises AclTransportMessage. Sender and receiver setters are checked to land in the envelope.
 * Messages are round-tripped through the version 1 encoder and decoder from AclCodecFactory via an
 * in-memory ByteStream, and the decoded result is compared by equals. That comparison covers the
 * locators, the payload content and its content-type tag.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.utils.ByteStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for the <code>AclTransportMessage</code> class.
 */
public class AclTransportMessageTest extends TestCase
{    
    /**
     * Checks that each locator can be read back both through the message and through its envelope.
     */
    public void testSenderReceiver()
    {
        AclTransportMessage tmsg = new AclTransportMessage();

        AclLocator s1 = new AclLocator();
        s1.add(new AclAddress("proto://host:10/path1"));
        tmsg.setSender(s1);
        Assert.assertEquals("Sender", tmsg.getSender(), s1);
        Assert.assertEquals("Sender2", tmsg.getEnvelope().getSender(), s1);
        
        AclLocator r1 = new AclLocator();
        r1.add(new AclAddress("proto://host2:10/path2"));
        tmsg.setReceiver(r1);
        Assert.assertEquals("Receiver", tmsg.getReceiver(), r1);
        Assert.assertEquals("Receiver2", tmsg.getEnvelope().getReceiver(), r1);
    }
    
    public void testEncodeDecodeString() throws IOException
    {
        // Mixes accented characters, an entity-like fragment and angle brackets so that the text
        // encoding is tested beyond plain ASCII.
        String payLoad = "this is a set of bytes&#\u00B4H\u00F3op()//%\u00B7Q%&`l\u00ED\u00E1\u00E9\u00B4b\u00B4<>&nbsp<sma>";
        
        // Create transport message.
        AclTransportMessage tMsg = new AclTransportMessage();
        AclLocator sender = new AclLocator();
        sender.add(new AclAddress("proto://host:10/path1"));
        sender.add(new AclAddress("proto2://host2/path2/file"));

        AclLocator recv = new AclLocator();
        recv.add(new AclAddress ("proto://203.0.113.10/21048752084975234"));

        tMsg.setSender(sender);
        tMsg.setReceiver(recv);
        tMsg.getPayload().setMessage(payLoad);

        // Perform encoding and then decoding again.
        ByteStream bs = new ByteStream();

        int version = 1;
        AclCodecFactory codecFac = AclCodecFactory.getInstance();
        // The encoder writes into the ByteStream, and the decoder then reads back everything it
        // holds.
        codecFac.createEncoder(bs, (short) version).encode(tMsg);

        Object decMsg = codecFac.createDecoder(new ByteArrayInputStream(bs.getBytes()), (short)version).decode();
        
        // Passes only if the whole equals chain matches: envelope locators, payload tag "text" and
        // the string itself.
        Assert.assertEquals("Encode==Decode string", tMsg, decMsg);
    }
    
    public void testEncodeDecodeBytes() throws IOException
    {
        // Uses the platform default charset, which does not matter here because the check compares
        // bytes and not text.
        byte [] payLoad = (new String("this is a set of bytes&#\u00B4H\u00F3op()//%\u00B7Q%&`l\u00ED\u00E1\u00E9\u00B4b\u00B4<>&nbsp<sma>")).getBytes();
        
        // Create transport message.
        AclTransportMessage tMsg = new AclTransportMessage();
        AclLocator sender = new AclLocator();
        sender.add(new AclAddress("proto://host:10/path1"));
        sender.add(new AclAddress("proto2://host2/path2/file"));

        AclLocator recv = new AclLocator();
        recv.add(new AclAddress ("proto://203.0.113.10/21048752084975234"));

        tMsg.setSender(sender);
        tMsg.setReceiver(recv);
        tMsg.getPayload().setMessage(payLoad);
        
        // Perform encoding and then decoding again.
        ByteStream bs = new ByteStream();

        int version = 1;
        AclCodecFactory codecFac = AclCodecFactory.getInstance();
        codecFac.createEncoder(bs, (short) version).encode(tMsg);
        
        Object decMsg = codecFac.createDecoder(new ByteArrayInputStream(bs.getBytes()), (short)version).decode();
        
        // Works because the original payload wraps its bytes, while ByteArray.equals also accepts
        // the decoded side's raw array.
        Assert.assertEquals("Encode==Decode bytes ", tMsg, decMsg);
    }
    
    /**
     * Text beyond the 65535 bytes of writeUTF, and serializable content: java.util classes decode,
     * classes outside the serial filter are refused.
     */
    public void testEncodeDecodeLongTextAndSerializable() throws IOException
    {
        // Each é needs two bytes in modified UTF-8, so 70000 of them take 140000 bytes, well past
        // the 65535-byte limit of writeUTF.
        char[] text = new char[70000];
        Arrays.fill(text, '\u00E9');
        assertEquals(new String(text), roundTrip(new String(text)).getPayload().getMessage());

        // Holds a String and an Integer, both java.util-compatible classes that the decoder is
        // expected to accept.
        ArrayList list = new ArrayList(Arrays.asList(new Object[] {"a", Integer.valueOf(1)}));
        AclTransportMessage dec = roundTrip(list);
        assertEquals(AclContentTypes.JAVA_SERIALIZABLE, dec.getPayload().getContentType());
        assertEquals(list, dec.getPayload().getMessage());
        try {
            // File is Serializable but lies outside the accepted classes, so decoding must throw
            // IOException instead of returning content.
            roundTrip(new File("content"));
            fail("java.io.File content decoded");
        } catch (IOException expected) {
        }
    }

    private static AclTransportMessage roundTrip(Serializable content) throws IOException
    {
        AclTransportMessage tMsg = new AclTransportMessage();
        // The trailing ";" is skipped by parseLocator, giving one address per locator.
        tMsg.setSender(AclLocator.parseLocator("tcp://host:10/a;"));
        tMsg.setReceiver(AclLocator.parseLocator("tcp://host:11/b;"));
        // The cast picks the String overload, giving the "text" tag; otherwise the declared
        // Serializable type would pick the "java/serializable" overload at compile time.
        if (content instanceof String) {
            tMsg.getPayload().setMessage((String) content);
        } else {
            tMsg.getPayload().setMessage(content);
        }
        ByteStream bs = new ByteStream();
        AclCodecFactory.getInstance().createEncoder(bs, (short) 1).encode(tMsg);
        // Passes bs.size() as the length, so the decoder reads only the bytes that were written.
        return AclCodecFactory.getInstance()
            .createDecoder(new ByteArrayInputStream(bs.getBytes(), 0, bs.size()), (short) 1).decode();
    }

    public static void main(String[] args) {
        TestRunner.run(AclTransportMessageTest.class);
    }
}
