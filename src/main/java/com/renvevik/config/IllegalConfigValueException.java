package com.renvevik.config;

/**
 * This exception is thrown when an illegal configuration value has been
 * detected.
 */
public class IllegalConfigValueException extends RuntimeException {
	/**
	 * This is a RuntimeException, so callers need not declare it.
	 */
	public IllegalConfigValueException(String message) {
		super(message);
	}

	public IllegalConfigValueException(String section, String key, String value) {
		// For example: "Parameter net.port=-1 is illegal."
		super("Parameter " + section + "." + key + "=" + value + " is illegal.");
	}

	public IllegalConfigValueException(String section, String key, int value) {
		super("Parameter " + section + "." + key + "=" + value + " is illegal.");
	}
}
