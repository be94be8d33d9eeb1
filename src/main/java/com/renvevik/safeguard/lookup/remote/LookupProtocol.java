package com.renvevik.safeguard.lookup.remote;

/**
 * Lookup protocol version 2: one request and one response on each tcp connection.
 */
interface LookupProtocol
{
}
