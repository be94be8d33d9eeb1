/*
 * Sends messages over TCP: binding to a receiver's locator fetches a shared blocking channel from
 * the service's ChannelManager, and each message is encoded, framed with a Header and written to
 * that channel. A write failure drops the channel from the manager and unbinds this sender, so the
 * next send reconnects. createTransportMessage stamps the bound locator as the receiver.
 */
package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclBinaryEncoder;
import com.renvevik.safeguard.acl.AclTransportMessage;
import com.renvevik.utils.ByteStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.NotLocatableException;
import org.meldeno.agent.service.transport.TransportFailure;

public class Sender implements MessageSender {
    final TcpMts _service;
    final ChannelManager _channelMan;
    final ByteBuffer     _headerBuffer;
    final Header         _header;
    SocketChannel _channel;
    Locator       _locator;
    
    /**
     * @param service
     */
    public Sender(TcpMts service) {
        super();
        _service = service;
        _channelMan = service.getChannelManager();
        _header = new Header();
        _headerBuffer = ByteBuffer.allocate(Header.HEADER_SIZE);
    }
    
    public void bindToRemoteLocator(Locator locator) throws NotLocatableException, TransportFailure {
    	// Rebinding to an equal locator keeps the current channel; after handleWriteError clears
    	// _locator this check fails and a fresh channel is fetched.
    	if (_locator != null && _locator.equals(locator)) {
    		// Already bound
    		return;
    	}
        if (!_service.isSupported(locator)) {
            throw new NotLocatableException("Unsupported locator");
        }

        try {
	        _channel = _channelMan.getChannel(locator);
	        // _locator is set only after getChannel succeeds, so a failed connect leaves the
	        // earlier binding as it was.
	        _locator = locator;
        } catch (IOException e) {
        	Syslog.debug(this, "tcp connect failed", e);
        	throw new TransportFailure(e.getMessage());
        }
    }
    
    public Locator getRemoteLocator() throws TransportFailure {
        return _locator;
    }
    
    public void sendMessage(TransportMessage message) throws NotLocatableException, TransportFailure {
        bindToRemoteLocator(message.getReceiver());
        try {
            writeMessage(message);
        } catch (IOException ex) {
            handleWriteError(ex);
            throw new TransportFailure("tcp send failed", ex);
        }
    }
    
    /**
     * Creates a transport message.
     */
    public TransportMessage createTransportMessage(Locator reply) {
        TransportMessage msg = _service.createTransportMessage();
        if (reply != null) {
            msg.setSender(reply);
        }
        if (_locator != null) {
            msg.setReceiver(_locator);
        }
        return msg;
    }
    
    public void close() throws TransportFailure {
        _channel = null;
        _locator = null;
    }
    
    /**
     * Drops the failed channel from the channel manager and unbinds
     * this sender.
     * 
     * @param ex The I/O error raised on write
     */
    private void handleWriteError(IOException ex) {
        ex.printStackTrace();
        _channelMan.invalidateChannel(_channel);
        _channel = null;
        _locator = null;
    }
    
    private void writeMessage(TransportMessage message) throws IOException {
        ByteStream stream = new ByteStream();
        AclBinaryEncoder encoder = new AclBinaryEncoder(stream);
        // The message must be an AclTransportMessage, the type createTransportMessage builds; the
        // whole body is encoded into memory before anything is sent.
        encoder.encode((AclTransportMessage) message); 
        
        _header.setEncoding(encoder.getEncoding());
        // A body larger than Header.MAX_DATA_SIZE throws IllegalArgumentException here, before any
        // bytes reach the socket.
        _header.setDataSize(stream.size());
        
        _header.writeToBuffer(_headerBuffer);
        _headerBuffer.flip();

        ByteBuffer buffer = ByteBuffer.wrap(stream.getBytes(), 0, stream.size());
        // Senders bound to the same address share one channel, so header and body are written
        // under its lock to keep frames from interleaving; the channel is blocking, so each write
        // sends its whole buffer.
        synchronized (_channel) {
	        _channel.write(_headerBuffer);
	        _channel.write(buffer);
        }
        // Clearing readies the reused header buffer for the next message.
        _headerBuffer.clear();
    }
}
