/*
 * A self-test agent that exercises the transport system and the agent directory, then returns. run
 * binds a receiver to a new local locator and sends one message addressed to that same locator
 * through a local transport sender. It then registers a description of itself under type "hello",
 * searches by that type, prints every match and deregisters. Each step uses services taken from
 * the service root that init stored.
 */
import com.renvevik.safeguard.service.transport.local.LocalMtsFactory;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceRoot;
import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * Example agent: sends itself a message through the transport system, registers its description
 * in the directory, searches it back and ends. Start it with
 * com.renvevik.safeguard.service.boot.Startup HelloAgent.
 */
public class HelloAgent implements Agent
{
  private AgentName _name;
  private AgentSystem _system;

  /**
   * The agent system calls this before run; run reads both fields, so they must be set first.
   */
  public void init(AgentName name, AgentSystem system) throws JasException
  {
    _name = name;
    _system = system;
  }

  public void run()
  {
    try {
      System.out.println("Agent " + _name + " running");
      ServiceRoot root = _system.getServiceRoot();

      // a receiver bound to a new local locator prints what arrives
      TransportSystem ts = root.getTransportSystem();
      // One locator serves as both the message's reply address and its receiver address, so the
      // message comes back to this agent.
      Locator here = ts.newLocalLocator();
      MessageReceiver receiver = ts.newMessageReceiver();
      // Binding registers the receiver under each address of the locator, so messages addressed to
      // any of them reach its listeners.
      receiver.bindToLocalLocator(here);
      receiver.addMessageListener(new MessageListener() {
        public void receiveMessage(TransportMessage message) {
          System.out.println("Received: " + message.getPayload().getMessage());
        }
      });

      // the local transport the transport system listens to
      MessageTransportService local =
        (MessageTransportService) new LocalMtsFactory().getService(null);
      MessageSender sender = local.newMessageSender();
      // The locator passed here becomes the message's sender (reply) locator.
      TransportMessage msg = sender.createTransportMessage(here);
      msg.setReceiver(here);
      msg.getPayload().setMessage("Hello from " + _name);
      // The receipt line may print before or after the directory output, because nothing here
      // waits for delivery.
      sender.sendMessage(msg);

      AgentDirectoryService directory = root.getAgentDirectoryService();
      AgentDescription descr = directory.createAgentDescription();
      descr.setAgentName(_name);
      descr.setLocator(here);
      descr.set("type", "hello");
      directory.register(descr);
      AgentDescription template = directory.createAgentDescription();
      template.set("type", "hello");
      // The template sets only "type", so every registered description of type "hello" can match,
      // this agent's own included.
      AgentDescription[] found = directory.search(template);
      for (int i = 0; i < found.length; i++)
        System.out.println("Found: " + found[i].getAgentName() + " at " + found[i].getLocator());
      // Deregistering the same description object removes the entry before the agent ends.
      directory.deregister(descr);

      // Closing unbinds the receiver's addresses; later messages to them get no listener.
      receiver.close();
    } catch (JasException e) {
      e.printStackTrace();
    }
    System.out.println("Agent " + _name + " done");
  }

  public void stop()
  {
  }

  public void destroy()
  {
  }
}
