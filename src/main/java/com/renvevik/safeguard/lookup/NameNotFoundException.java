package com.renvevik.safeguard.lookup;

/**
 * Exception thrown when a name is not registered in the directory.
 */
public class NameNotFoundException extends LookupException
{
	public NameNotFoundException(String msg)
	{
		super(msg);
	}
}
