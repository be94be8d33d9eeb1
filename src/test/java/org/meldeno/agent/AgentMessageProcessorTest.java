/*
 * Registers one handler for REQUEST_MSG with subject "price" and processes a transport message
 * carrying that pair. The handler must get the envelope's sender locator and the very agent
 * message object. Messages that differ only in subject or only in type then reach no handler.
 */
package org.meldeno.agent;

import com.renvevik.safeguard.acl.AclAgentMessage;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.acl.AclTransportMessage;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Dispatch of agent messages to the handler registered for their type and subject.
 */
public class AgentMessageProcessorTest extends TestCase
{
  public void testDispatchByTypeAndSubject() throws Exception
  {
    final List got = new ArrayList();
    AgentMessageProcessor processor = new AgentMessageProcessor();
    processor.registerHandler(AclAgentMessage.REQUEST_MSG, "price", new AgentMessageHandler() {
      public void handle(Locator source, AgentMessage msg) {
        got.add(source);
        got.add(msg);
      }
    });

    AclTransportMessage tMsg = new AclTransportMessage();
    Locator sender = AclLocator.parseLocator("local://vm/1;");
    tMsg.setSender(sender);
    AclAgentMessage am = new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "price", 1);
    tMsg.getPayload().setMessage(am);
    processor.process(tMsg);
    assertEquals(2, got.size());
    // The source handed to the handler is the sender locator object set on the envelope, not a
    // copy.
    assertSame(sender, got.get(0));
    assertSame(am, got.get(1));

    tMsg.getPayload().setMessage(new AclAgentMessage(AclAgentMessage.REQUEST_MSG, "stock", 1));
    processor.process(tMsg);
    tMsg.getPayload().setMessage(new AclAgentMessage(AclAgentMessage.ACK_MSG, "price", 1));
    processor.process(tMsg);
    // The count is still 2: a matching type with another subject and a matching subject with
    // another type are both skipped without an exception, so a handler needs both to match.
    assertEquals(2, got.size());
  }
}
