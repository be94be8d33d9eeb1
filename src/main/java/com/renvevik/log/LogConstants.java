package com.renvevik.log;

/**
 * Marker shared by the logging classes.
 */
public interface LogConstants {
}
