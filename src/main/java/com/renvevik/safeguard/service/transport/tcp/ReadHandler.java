package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.acl.AclCodecFactory;
import com.renvevik.safeguard.acl.AclDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.meldeno.agent.TransportMessage;

class ReadHandler implements Runnable {
    final Selector      _selector;
    final SocketChannel _channel;
    final SelectionKey  _key;
    final Header        _header;
    final ByteBuffer    _headerBuffer;
    final Processor     _processor;
    boolean             _isHeaderOk;
    ByteBuffer          _dataBuffer;

    /**
     * Initializes the ReadHandler to the "read header" state.
     * @param selector
     * @param client
     * @param processor
     * @throws IOException
     */
    public ReadHandler(Selector selector, SocketChannel client, Processor processor)
            throws IOException {
        super();
        _selector = selector;
        _channel = client;
        _processor = processor;
        _channel.configureBlocking(false);
        _channel.socket().setKeepAlive(true);
        _header = new Header();
        _headerBuffer = ByteBuffer.allocate(Header.HEADER_SIZE);
        _key = _channel.register(_selector, SelectionKey.OP_READ, this);
        
        // Wake up the selector so it picks up the new registration
        _selector.wakeup();
    }
    
    /**
     * Closes the key and the channel. This call matches the Acceptor close
     * method.
     * @throws IOException
     */
    public void close() throws IOException {
        _key.cancel();
        _key.attach(null);
        _channel.close();
    }

    /**
     * Performs the read operation.
     */
    public void run() {
        try {
            if (_isHeaderOk == false) {
                readHeader();
            } else {
                readBody();
            }
        } catch (IOException e) {
            try {
                Syslog.debug(this, "Client channel error", e);
                close();
            } catch (IOException e1) {
                Syslog.error(this, "Socket channel closed failed", e1);
            }
        }
    }

    /**
     * @throws IOException
     */
    private void readHeader() throws IOException {
        // Read in the header
        int read = _channel.read(_headerBuffer);
        if (read > 0) {
            if (_headerBuffer.remaining() == 0) {
                processHeader();
            }
        } else if (read == -1) {
            close();
        }
    }

    /**
     * @throws IOException
     */
    private void readBody() throws IOException {
        // Read in the message body
        int read = _channel.read(_dataBuffer);
        if (read > 0) {
            if (_dataBuffer.remaining() == 0) {
                processMessage();
            }
        } else if (read == -1) {
            Syslog.debug(this, "Unexpected EOF read. Closing connection");
            close();
        }
    }

    /**
     * Invoked when the complete header is read to do the following: - switch
     * the header buffer to "flip" mode - check header version - create a data
     * buffer
     * 
     * @throws IOException
     */
    private void processHeader() throws IOException {
        // Switch to "flip" mode
        _headerBuffer.flip();
        // Check version
        _header.readFromBuffer(_headerBuffer);
        _isHeaderOk = true;

        // Create a new data buffer
        _dataBuffer = ByteBuffer.allocate(_header.getDataSize());
        // An empty data part gets no read event of its own
        if (_header.getDataSize() == 0) {
            processMessage();
        }
    }

    /**
     * Invoked when the complete message is read to do the following: - switch
     * the buffer to "flip" mode - unmarshall the data buffer to a message
     * object - relay the message object to the processor object - reset in
     * preparation for the next message
     * 
     * @throws IOException
     */
    private void processMessage() throws IOException {
        // Switch to "flip" mode
        _dataBuffer.flip();
        // Unmarshall
        AclDecoder decoder = AclCodecFactory.getInstance().createDecoder(
        		new ByteArrayInputStream(_dataBuffer.array()), _header.getEncoding());
        TransportMessage message = decoder.decode();
        // Relay the message object to the processor object
        _processor.process(message);
        // Reinitialize
        reset();
    }

    /**
     * Reinitialize before reading in the next message.
     * 
     */
    private void reset() {
        _dataBuffer = null;
        // Switch to write mode from "flip" mode
        _headerBuffer.clear();
        _isHeaderOk = false;
    }
    
    private String dumpBuffer(ByteBuffer bb) {
        byte[] bits     = bb.array();
        int    startPos = bb.position();
        int    endPos   = bb.limit();
        
        StringBuffer str = new StringBuffer(endPos - startPos + 1);
        for (int i = startPos; i < endPos; i++) {
            str.append((char) bits[i]);
        }
        return str.toString();
    }
}
