package com.renvevik.safeguard.lookup;

/**
 * Exception thrown when an attemp to register a name that already exist in
 * the directory is done.
 */
public class NameBoundException extends LookupException
{
	public NameBoundException(String msg)
	{
		super(msg);
	}
}
