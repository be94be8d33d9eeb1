package com.renvevik.safeguard.lookup;

/**
 * Lookup protocol constants. The protocol is quite simple:
 * 
 * <ol>
 *  <li>Open tcp connection with lookup server
 *  <li>Send lookup request
 *  <li>Receive lookup response
 *  <li>Close tcp connection
 * </ol> 
 *  
 * The request and response are marshalled and sent through tcp sockets. 
 * They have the following information:
 * 
 * <ul>
 *    <li> 16 bits magic number
 *    <li> 16 bits protocol version number 
 *    <li> 16 bits message number (request/response)
 *    <li> string value with the method name
 *    <li> int value with the return code (response only)
 *    <li> String with the response string (response only)
 *    <li> int value with the number of parameters
 *    <li> sequence of key/value pairs with request parameters.
 *    <li> int value with the length of raw data stream
 *    <li> sequence of bytes with raw data stream
 * </ul>
 * 
 * <p> All multi-byte values in message are in network byte order (big-endian).
 */

public interface LookupProtocol 
{
	/** Magic number. */
	final short MAGIC = (short)0xBAB;
	/** Protocol version number. */
	final short VERSION_1 = 0x1;

	/** Message number for lookup request. */ 
	final short REQUEST_MESSAGE = (short)0xAFA;
	/** Message number for lookup response. */ 
	final short RESPONSE_MESSAGE = (short)0xBAD;

	/** Error code for success status. */ 
	final int ST_OK = 0;
	/** Error code for internal error. */ 
	final int ST_INTERNAL_ERROR = 0x500;
	/** Error code for unknown method. */ 
	final int ST_UNKNOWN_METHOD = 0x501;
   
	/** Error code for lookup error. */ 
	final int ST_LOOKUP_ERROR = 0x200;
	/** Error code for name not registered. */ 
	final int ST_NOT_REGISTERED_ERROR = 0x201;
	/** Error code for name already registered. */ 
	final int ST_ALREADY_REGISTERED_ERROR = 0x202;
	/** Error code for search error. */ 
	final int ST_SEARCH_ERROR = 0x203;
   
	/** Method name for <em>search directory</em> operation. */
	final String SEARCH_METHOD = "search";
	/** Method name for <em>register directory entry</em> operation. */
	final String REGISTER_METHOD = "register";
	/** Method name for <em>unregister directory entry</em> operation. */
	final String UNREGISTER_METHOD = "unregister";
   
	/** Method name for <em>update directory entry</em> operation. */
	final String UPDATE_METHOD = "update";
	
}
