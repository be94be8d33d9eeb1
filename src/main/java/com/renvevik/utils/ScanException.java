package com.renvevik.utils;

import java.text.ParseException;

/**
 * Excepción por fallo en el scaneado del stream.
 */
public class ScanException extends ParseException {

    /**
     * BasicScanner passes -1 for state errors, -2 for read failures, and otherwise the count of
     * token characters scanned.
     */
    public ScanException(String s, int errorOffset) {
        super(s, errorOffset);
    }

}
