package com.renvevik.safeguard.lookup.remote;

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
 * Class to represent an action response to return to the remote client.
 * This is a mostly used class when sending the response to the client and
 * reading the request when writting back. It is used to encapsulate the
 * concrete protocol messages details.
 * The response serialization format follows:
 *   ServerResponse = Magic Number (SHORT), Version (SHORT), 
 *   				Message Type (SHORT), Method Name (UTF),
 *   				Error Code (INT), Error Message (UTF),
 *   				ParamCount (INT), Param[ParamCount],
 *   				DataSize (INT), Data (BYTE[DataSize])
 *   Param = ParamName (UTF), ParamValue (UTF)
 */
public class LookupResponse
{
	private String _methodName;
	private int _status;
	private String _statusMessage;
	private Map _params;
	private ByteArrayInputStream _dataIn;
	private ByteArrayOutputStream _dataOut;

	public LookupResponse()
	{
		_params = new HashMap();
	}

	/**
	 * Create a response for the given request.
	 * The method name remains the same to the original request.
	 * @param request the original request received from the client.
	 */
	public LookupResponse(LookupRequest request)
	{
		this();
		_methodName = request.getMethodName();
	}

	/**
	 * Read a server response from a given input stream.
	 * A new (fresh) instance could be used every time.
	 * @param in the stream to read the response from.
	 * @throws ProtocolException if responses in the stream does not start with
	 *   a box with the magic number and version expected by this version of
	 *   the protocol.
	 * @throws IOException when data cannot be read because communication failure.
	 */
	public void read(InputStream in) throws IOException
	{
		DataInputStream data = new DataInputStream(new BufferedInputStream(in));
		short magic = data.readShort();
		if (magic != LookupProtocol.MAGIC)
			throw new ProtocolException("Data corrupt. Invalid magic number");

		short ver = data.readShort();
		if (ver != LookupProtocol.VERSION_2)
			throw new ProtocolException("Unsupported protocol version "+ver);

		short msgType = data.readShort();
		if (msgType != LookupProtocol.RESPONSE_MESSAGE)
			throw new ProtocolException("Data corrupt. Invalid message type.");

		_methodName = data.readUTF();
		_status = data.readInt();
		_statusMessage = data.readUTF();

		_params.clear();
		int paramCount = data.readInt();
		for (int ix = 0; ix < paramCount; ix++)
		{
			String name = data.readUTF();
			String value = data.readUTF();
			_params.put(name, value);
		}

		int size = data.readInt();
		byte[] buffer = readData(data, size);
		_dataIn = new ByteArrayInputStream(buffer);
	}

	/**
	 * Read the given number of data bytes, growing the buffer as data arrives.
	 * @param data the stream to read from.
	 * @param size the number of bytes announced in the message.
	 * @return the bytes read.
	 * @throws IOException when the size is invalid or data cannot be read.
	 */
	private static byte[] readData(DataInputStream data, int size) throws IOException
	{
		if (size < 0)
			throw new ProtocolException("Data corrupt. Invalid data size.");
		ByteArrayOutputStream result = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0)
		{
			int count = data.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0)
				throw new EOFException();
			result.write(chunk, 0, count);
			remaining -= count;
		}
		return result.toByteArray();
	}

	/**
	 * Write a server response to a give output stream.
	 * The message is written and flushed into the stream.
	 * @param out the stream to write the response into.
	 * @throws IOException when data cannot be written because communication failure.
	 */
	public void write(OutputStream out) throws IOException
	{
		DataOutputStream data = new DataOutputStream(new BufferedOutputStream(out));
		data.writeShort(LookupProtocol.MAGIC);
		data.writeShort(LookupProtocol.VERSION_2);
		data.writeShort(LookupProtocol.RESPONSE_MESSAGE);

		data.writeUTF(_methodName);
		data.writeInt(_status);
		data.writeUTF(_statusMessage);
		data.writeInt(_params.size());
		for (Iterator it = _params.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) it.next();
			data.writeUTF(entry.getKey().toString());
			data.writeUTF(entry.getValue().toString());
		}

		if (_dataOut != null)
		{
			byte[] buffer = _dataOut.toByteArray();
			data.writeInt(buffer.length);
			data.write(buffer);
		} else {
			data.writeInt(0);
		}
		data.flush();
	}

	/**
	 * Return the method beeing invoked in the client.
	 * This is the same method name as in the original request and serve as
	 * a reference to the request response.
	 * @return the method name.
	 */
	public String getMethodName()
	{
		return _methodName;
	}

	/**
	 * Set the method name for this response.
	 * @param methodName the method name to set. It should be the same name as
	 *   in the request previously received from the client.
	 */
	public void setMethodName(String methodName)
	{
		_methodName = methodName;
	}

	/**
	 * Return all the method parameters.
	 * The map must contain only string objects so the serialization works
	 * fine for all elements.
	 * @return the method parameters.
	 */
	public Map getParams()
	{
		return _params;
	}

	/**
	 * Clear all the parameters for this response.
	 * All the elements in the internal map representing the method parameters
	 * are removed.
	 */
	public void clearParams()
	{
		_params.clear();
	}

	/**
	 * Add a parameter to the response.
	 * @param key the key to identify the parameter
	 * @param name the parameter value to add.
	 */
	public void addParam(String key, String name)
	{
		_params.put(key, name);
	}

	/**
	 * Return a memory buffer contents as input stream.
	 * Usually, before the response is parsed (and then the data), the buffer
	 * beeing read from client can be read (or wrapped for more high level
	 * functions).
	 * @return the memory buffer contents read from client.
	 */
	public InputStream getInputStream()
	{
		return _dataIn;
	}

	/**
	 * Return a stream to write data to be send to the client
	 * Writing data to the stream wil case the internal buffer beeing updated
	 * with the written content.
	 * @return an OutputStream the server code can use to write a memory based
	 *    data buffer.
	 */
	public OutputStream getOutputStream()
	{
		if (_dataOut == null)
			_dataOut = new ByteArrayOutputStream();
		return _dataOut;
	}

	/**
	 * Set the successful (no error) status for this response.
	 * The status message is cleared.
	 * @param status the status for the response (0 for success).
	 */
	public void setStatus(int status)
	{
		_status = status;
		_statusMessage = "";
	}

	/**
	 * Return the staus for the response.
	 * Zero (0) representes no error.
	 * @return the error status for the response.
	 */
	public int getStatus()
	{
		return _status;
	}

	/**
	 * Return the error message for the response.
	 * @return the the error message for the response.
	 */
	public String getStatusMessage()
	{
		return _statusMessage;
	}

	/**
	 * Set the error status for this response.
	 * @param status the error status for the response.
	 * @param errorMsg the error message to identify the problem.
	 */
	public void setError(int status, String errorMsg)
	{
		_status = status;
		_statusMessage = errorMsg;
	}
}
