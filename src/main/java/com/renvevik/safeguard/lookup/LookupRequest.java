package com.renvevik.safeguard.lookup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lookup request message. A lookup request message has these parts:
 * <ul>
 *   <li> 16 bits magic number
 *   <li> 16 bits protocol version number
 *   <li> 16 bits message number
 *   <li> string with the method name
 *   <li> int value with the number of parameters
 *   <li> sequence of key/value pairs with the parameters.
 *   <li> int value with the length of raw data
 *   <li> sequence of bytes with raw data
 * </ul>
 * 
 */
public class LookupRequest 
{
	private String _methodName;
	private Map _params;
	private ByteArrayInputStream _dataIn;
	private ByteArrayOutputStream _dataOut;

	public LookupRequest() {
		_params = new HashMap();
	}

	/**
	 * Read request from input stream. 
	 */
	public void read(InputStream iStream) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(iStream));
		if (in.readShort() != LookupProtocol.MAGIC)
			throw new ProtocolException("Data corrupt. Invalid magic number");
		short ver = in.readShort();
		if (ver != LookupProtocol.VERSION_1)
			throw new ProtocolException("Unsupported protocol version " + ver);
		if (in.readShort() != LookupProtocol.REQUEST_MESSAGE)
			throw new ProtocolException("Data corrupt. Invalid message type.");
		_methodName = in.readUTF();
		_params.clear();
		int nParams = in.readInt();
		for (int i=0; i<nParams; i++) {
			String key = in.readUTF();
			String val = in.readUTF();
			_params.put(key, val);
		}
		byte[] data = readData(in);
		_dataIn = new ByteArrayInputStream(data);
	}

	private static byte[] readData(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0)
			throw new ProtocolException("Data corrupt. Invalid data length " + len);
		byte[] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * Write request to output stream.
	 */
	public void write(OutputStream oStream) throws IOException {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(oStream));
		out.writeShort(LookupProtocol.MAGIC);
		out.writeShort(LookupProtocol.VERSION_1);
		out.writeShort(LookupProtocol.REQUEST_MESSAGE);
		out.writeUTF(_methodName);
		out.writeInt(_params.size());
		for (Iterator i = _params.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry)i.next();
			out.writeUTF(e.getKey().toString());
			out.writeUTF(e.getValue().toString());
		}
		if (_dataOut != null) {
			byte[] data = _dataOut.toByteArray();
			out.writeInt(data.length);
			out.write(data);
		} else {
			out.writeInt(0);
		}
		out.flush();
	}

	public String getMethodName()
	{
		return _methodName;
	}
	
	public void setMethodName(String methodName)
	{
		_methodName = methodName;
	}
	
	public Map getParams() 
	{
		return _params;
	}

	public void clearParams()
	{
		_params.clear();
	}
	
	public void addParam(String key, String val)
	{
		_params.put(key, val);
	}
	
	public String getParam(String key) 
	{
		return (String)_params.get(key);
	}

	/** Get the input stream with the raw data read.
	 */
	public InputStream getInputStream() {
	   return _dataIn;
	}
	
	
	public OutputStream getOutputStream() {
	   if (_dataOut == null)
	      _dataOut = new ByteArrayOutputStream(); 
	   return _dataOut;
	}
   
}
