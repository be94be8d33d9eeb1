/*
 * Puts an agent message carrying typed fields into a transport message and encodes it into a
 * ByteStream. It then decodes those bytes with the same codec version and checks that the
 * envelope, content type, message header values and every field come back equal. The decoder is
 * given only the first bs.size() bytes of getBytes(), so it sees exactly what the encoder wrote.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.utils.ByteStream;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

import org.meldeno.agent.AgentMessage;

/**
 * An agent message payload survives the binary encoding.
 */
public class AclAgentMessageTest extends TestCase
{
    public void testEncodeDecodeAgentMessage() throws Exception
    {
        AclAgentMessage am = new AclAgentMessage(AclAgentMessage.RESPONSE_MSG, "quote", 42);
        am.putInt("count", 3);
        am.putDouble("price", 12.5);
        am.putString("item", "wheat");
        am.putBoolean("final", true);

        AclTransportMessage tMsg = new AclTransportMessage();
        tMsg.setSender(AclLocator.parseLocator("tcp://host:10/a;"));
        tMsg.setReceiver(AclLocator.parseLocator("jms://queue/b;"));
        tMsg.getPayload().setMessage(am);

        ByteStream bs = new ByteStream();
        // Encoder and decoder are both created for version 1; the cast matches the short parameter
        // type.
        AclCodecFactory.getInstance().createEncoder(bs, (short) 1).encode(tMsg);
        AclTransportMessage dec = AclCodecFactory.getInstance()
            .createDecoder(new ByteArrayInputStream(bs.getBytes(), 0, bs.size()), (short) 1).decode();

        assertEquals(tMsg.getEnvelope(), dec.getEnvelope());
        assertEquals(AclContentTypes.MESSAGE, dec.getPayload().getContentType());
        AgentMessage got = (AgentMessage) dec.getPayload().getMessage();
        assertEquals(AclAgentMessage.RESPONSE_MSG, got.getMessageType());
        assertEquals("quote", got.getSubject());
        assertEquals(42, got.getTag());
        // The timestamp is compared with the original's, so it has to travel in the encoding
        // rather than be set afresh on decode.
        assertEquals(am.getTimestamp(), got.getTimestamp());
        assertEquals(3, got.getInt("count"));
        // A delta of 0.0 demands an exact match; 12.5 is exact in binary, so any lossless double
        // encoding passes.
        assertEquals(12.5, got.getDouble("price"), 0.0);
        assertEquals("wheat", got.getString("item"));
        assertTrue(got.getBoolean("final"));
    }
}
