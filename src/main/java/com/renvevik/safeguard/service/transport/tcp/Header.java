/*
 * Fixed 12-byte frame header for the tcp transport: a version short, the header size int, an
 * encoding short and the data size int, written and read in that order in the buffer's byte order.
 * Reading rejects any other version, any header size other than 12 and any data size outside 0 to
 * 16 MB.
 */
package com.renvevik.safeguard.service.transport.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;

class Header {
    // Version number
    final static short VERSION       = 0x6a01;
    
    /**
     * 2 + 4 + 2 + 4 bytes for the four fields that writeToBuffer puts.
     */
    final static int   HEADER_SIZE   = 12;

    // Largest data part a message may have (16 MB)
    final static int   MAX_DATA_SIZE = 16 * 1024 * 1024;
    
    // Instance data
    private short _encoding;
    private int   _dataSize; // size of the data part
    
    public Header() {
        super();
    }
    
    public int getDataSize() {
        return _dataSize;
    }
    
    public short getEncoding() {
        return _encoding;
    }
    
    /**
     * @param dataSize
     */
    public void setDataSize(int dataSize) {
        // The range is 0 to MAX_DATA_SIZE inclusive, so exactly 16777216 bytes is accepted.
        if (dataSize < 0) {
            throw new IllegalArgumentException("Negative data size");
        }
        if (dataSize > MAX_DATA_SIZE) {
            throw new IllegalArgumentException("Data size above " + MAX_DATA_SIZE + " bytes");
        }
        _dataSize    = dataSize;
    }
    
    /**
     * @param encoding
     */
    public void setEncoding(short encoding) {
        _encoding = encoding;
    }
    
    /**
     * @param buf
     * @throws IOException
     */
    public void readFromBuffer(ByteBuffer buf) throws IOException {
        // The buffer must already be flipped to read mode with all 12 header bytes remaining.
        short version = buf.getShort();
        if (version != VERSION) {
            throw new IOException("Unrecognized header version");
        }
        
        int headerSize = buf.getInt();
        if (headerSize != HEADER_SIZE) {
            throw new IOException("Data corrupt. Invalid header size");
        }
        _encoding = buf.getShort();
        _dataSize = buf.getInt();
        if (_dataSize < 0) {
            throw new IOException("Data corrupt. Negative data size");
        }
        if (_dataSize > MAX_DATA_SIZE) {
            throw new IOException("Data corrupt. Data size above " + MAX_DATA_SIZE + " bytes");
        }
    }
    
    /**
     * @param buf
     * @throws IOException
     */
    public void writeToBuffer(ByteBuffer buf) throws IOException {
        buf.putShort(VERSION);
        buf.putInt(HEADER_SIZE);
        buf.putShort(_encoding);
        buf.putInt(_dataSize);
    }
    
    /**
     * @return the total message size (data size plus header overhead)
     */
    public int getTotalMessageSize() {
        // For example, a 100-byte data part gives a 112-byte frame.
        return (HEADER_SIZE + _dataSize);
    }
}
