package com.renvevik.safeguard.lookup.remote;

/**
 * Lookup protocol version 2: one request and one response on each tcp connection.
 */
interface LookupProtocol extends com.renvevik.safeguard.lookup.LookupProtocol
{
	/** Protocol version number. */
	final short VERSION_2 = 0x2;
}
