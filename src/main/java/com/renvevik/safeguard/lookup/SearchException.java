/*
 * Checked lookup exception with a message; lookup servers answer it with a search-error status.
 */
package com.renvevik.safeguard.lookup;

/**
 * Generic search exception.
 */
public class SearchException extends LookupException
{
	public SearchException(String msg)
	{
		super(msg);
	}
}
