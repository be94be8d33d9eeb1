/*
 * Exception that passes a message and its cause straight to the chained superclass.
 */
package com.renvevik.safeguard.lookup;

import com.renvevik.utils.ChainedException;

/**
 * Lookup service handler exception.
 */
public class HandlerException extends ChainedException 
{
   public HandlerException(String message, Throwable cause) {
      super(message, cause);
   }
}
