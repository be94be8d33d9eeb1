package com.renvevik.safeguard.service;

/**
 * Marker for the classes that read the service keys.
 */
public interface ServiceConstants {
}
