/*
 * Exception built from a message alone or from a message with its cause, both passed to the
 * superclass.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.utils.ChainedException;

/**
 * Lookup service exception.
 */
public class LookupException extends ChainedException 
{
   public LookupException(String message) {
      super(message);
   }
   
   public LookupException(String message, Throwable cause) {
      super(message, cause);
   }
}
