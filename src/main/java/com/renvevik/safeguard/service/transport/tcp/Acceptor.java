package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class Acceptor implements Runnable {
    private final Processor             _processor;
    private final Selector              _selector;
    private final ServerSocketChannel   _serverChannel;
    private final SelectionKey          _acceptKey;
    
    /**
     * @throws IOException
     */
    public Acceptor(Selector selector, ServerSocketChannel channel, 
    	Processor processor) throws IOException {

        super();
        _processor   = processor;
        _selector 	 = selector;
        _serverChannel = channel;
        
        _acceptKey = _serverChannel.register(_selector, SelectionKey.OP_ACCEPT, this);
    }
    
    /**
     * Cancels the server accept key and closes the server channel.
     * Once this call returns, this server is no longer accepting new
     * connections, but old connections have to be closed separately.
     * @throws IOException
     */
    public void close() throws IOException {
        _acceptKey.cancel();
        _acceptKey.attach(null);
        _serverChannel.close();
    }
    
    /**
     * @return the port this server is listening to.
     */
    public int getPort() {
        return _serverChannel.socket().getLocalPort();
    }

	public void run() {
        try {
        	// This is an accept key - an immediate return is generated.
            SocketChannel client = _serverChannel.accept();
            if (client != null) {
                new ReadHandler(_selector, client, _processor);
            }
        } catch (IOException ex) {
            Syslog.debug(this, "Tcp acceptor error", ex);
        }
	}
}
