/*
 * Provides the TCP message transport: construction opens a ChannelManager for outgoing channels
 * and starts a TcpServer on its own thread for incoming ones. Senders from newMessageSender share
 * that manager, while the listener set here is passed to the server, which delivers received
 * messages. Locators made here carry the server's IP and port plus a unique string. close shuts
 * the outgoing channels first and then asks the server to stop, waiting a bounded time for its
 * thread.
 */
package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclAddress;
import com.renvevik.safeguard.acl.AclEnvelope;
import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.acl.AclPayload;
import com.renvevik.safeguard.acl.AclTransportMessage;

import java.io.IOException;

import org.meldeno.agent.JasBean;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportFailure;

public class TcpMts implements MessageTransportService {
    public static final String   ADDRESS = "service.transport.tcp.address";
    final Thread          _serverThread;
    final TcpServer       _server;
    final ChannelManager  _channelMan;
    private static int    _counter = 0;
    
    public TcpMts(int port, boolean tcpNoDelay) throws TransportFailure {
        super();
        // Any exception while setting up the manager, the server or its thread is rethrown as
        // TransportFailure with the cause attached.
        try {
            _channelMan = new ChannelManager(tcpNoDelay);
            Syslog.debug(this, "Using tcp server port " + port);
            _server = new TcpServer(port);
            _serverThread = new Thread(_server, "Tcp server");
            _serverThread.start();
            Syslog.debug(this, "TCP service ready");
        } catch (Exception ex) {
            throw new TransportFailure("TCP message transport service init failed", ex);
        }
    }
    
    public void close() {
        _channelMan.close();
        try {
            stopServer();
        } catch (IOException e) {
            Syslog.warn(this, "Error closing TCP server", e);
        }
    }
    
    public boolean isSupported(Locator loc) throws TransportFailure {
        // A null locator yields false rather than throwing.
        return ( loc != null && loc.isProtocolSupported("tcp") );
    }
    
    public Locator newLocalLocator() throws TransportFailure {
        AclLocator locator = new AclLocator();
        locator.add(new AclAddress("tcp", _server.getHostIP(),
            _server.getPort(), getUniqueString()));
        return locator;
    }
    
    public Locator newLocalLocator(JasBean props) throws TransportFailure {
		String protocol = (String) props.get("PROTOCOL");
    	// Only a PROTOCOL of "tcp", compared ignoring case, yields a locator; other values or a
    	// missing one give null, and props must not be null.
    	if ((protocol != null) && "tcp".equalsIgnoreCase(protocol)) {
    		return newLocalLocator();
    	}
    	return null;
    }

    public MessageSender newMessageSender() throws TransportFailure {
        return new Sender(this);
    }
    
    public MessageSender newMessageSender(JasBean props) throws TransportFailure {
    	return newMessageSender();
    }

    public void setMessageListener(MessageListener listener) throws TransportFailure {
        _server.setMessageListener(listener);
    }
    
    public MessageListener getMessageListener() {
        return _server.getMessageListener();
    }

    public TransportMessage createTransportMessage() {
        TransportMessage msg = new AclTransportMessage();
        msg.setEnvelope(new AclEnvelope());
        msg.setPayload(new AclPayload());
        return msg;
    }
    
    public ServiceProperties getProperties() throws ServiceException, ServiceFailure {
    	// No properties are exposed, and setProperties below ignores what it is given.
    	return null;
    }
    
    public void setProperties(ServiceProperties ht)
		throws ServiceException, ServiceFailure {
    }
    
    public int getCost() {
        // The local transport reports 0 for the same call.
        return 5;
    }
    
    public Class getServiceClass() {
        return MessageTransportService.class;
    }
    
    protected ChannelManager getChannelManager() {
        return _channelMan;
    }
    
    /**
     * Sends a shutdown request to the server and waits for the thread to join.
     * @throws IOException
     */
    private void stopServer() throws IOException {
        _server.setDying();
        try {
            // Waits at most 3000 ms; if the thread is still running after that, close returns
            // anyway.
            _serverThread.join(3000);
        } catch (InterruptedException e) {
            Syslog.warn(this, "Interrupted while joining tcp thread");
        }
    }
    
    private static synchronized String getUniqueString() {
    	// The static counter is added to the clock under the class lock, so a clock of 1000 with
    	// counter 2 gives "1002" and the counter moves to 3.
    	return String.valueOf(System.currentTimeMillis() + _counter++);
    }
}
