package com.renvevik.utils;

/**
 * Checked exception that keeps the exception that caused it.
 */
public class ChainedException extends Exception
{
    public ChainedException(String message)
    {
        super(message);
    }

    public ChainedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
