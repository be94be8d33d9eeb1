package com.renvevik.safeguard.lookup.remote;

import com.renvevik.utils.ChainedException;

/**
 * Request handling exception whenever processing a request fails.
 */
public class HandlerException extends ChainedException
{
	public HandlerException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
