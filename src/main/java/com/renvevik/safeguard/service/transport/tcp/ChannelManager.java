/*
 * Keeps one outgoing blocking TCP channel per remote address, opening it on the first request and
 * reusing it afterwards; tcp Sender objects share these channels. All map access runs under the
 * manager's lock. invalidateChannel forgets a failed channel so that the next getChannel
 * reconnects, and close shuts every channel still held.
 */
package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.meldeno.agent.Address;
import org.meldeno.agent.Locator;

class ChannelManager {
	// Map key is the remote SocketAddress
    final Map              _map;
    private boolean       _tcpNoDelay;
    
    /**
     * Creates a channel manager.
     * @param tcpNoDelay <code>true</code> to disable delay in packet
     * transmission.
     */
    public ChannelManager(boolean tcpNoDelay) {
        super();
        _tcpNoDelay    = tcpNoDelay;
        _map = new HashMap();
    }
    
    /**
     * Closes the manager and all channels.
     */
    public synchronized void close() {
        Iterator itr = _map.values().iterator();
        while (itr.hasNext()) {
            SocketChannel channel = (SocketChannel) itr.next();
            safeClose(channel);
        }
        _map.clear();
    }
    
    /**
     * The locator must carry a tcp address; lookup and creation happen under one lock, so two
     * threads asking for the same address get the same channel.
     */
    synchronized SocketChannel getChannel(Locator locator) 
    	throws IOException {

        InetSocketAddress address = getSockAddress(locator);

        SocketChannel channel = (SocketChannel) _map.get(address);
        if (channel == null) {
            channel = createChannel(address);
            _map.put(address, channel);
        }
        return channel;
    }
    
    synchronized void invalidateChannel(SocketChannel channel) {
        // Removal works only if the socket's remote address equals the key stored by getChannel;
        // the channel leaves the map but is not closed here.
        SocketAddress address = channel.socket().getRemoteSocketAddress();
        _map.remove(address);
    }
    
    private SocketChannel createChannel(InetSocketAddress address) throws IOException {
		SocketChannel channel = SocketChannel.open();
		// We will use a blocking channel
		channel.configureBlocking(true);
		try {
			channel.connect(address);
		} catch (IOException e) {
			// Closing before rethrowing keeps a failed connect from leaving the opened channel
			// behind.
			safeClose(channel);
			throw e;
		}
		channel.socket().setKeepAlive(true);
		channel.socket().setTcpNoDelay(_tcpNoDelay);
        return channel;
    }
    
    private void safeClose(SocketChannel channel) {
        try {
        	if (channel != null) {
         		channel.close();   
        	}
        } catch (Exception ex) {
            Syslog.debug(this, "Error closing outgoing tcp channel", ex);
        }
    }
    
    private static InetSocketAddress getSockAddress(Locator locator) {
        Address tcpAddress = locator.getAddressForProtocol("tcp");
        return new InetSocketAddress(tcpAddress.getHost(), tcpAddress.getPort());
    }
}
