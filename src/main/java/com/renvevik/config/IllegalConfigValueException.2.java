package com.renvevik.config;

/**
 * Unchecked, so value checks can throw it without declaring it. Message example: "Parameter
 * db.port=0 is illegal."
 */
public class IllegalConfigValueException extends RuntimeException {
	public IllegalConfigValueException(String msg) {
		super(msg);
	}
	
	public IllegalConfigValueException(String section,String key,String value) {
		super(new StringBuffer()
				.append("Parameter ")
				.append(section)
				.append(".")
				.append(key)
				.append("=")
				.append(value)
				.append(" is illegal.")
				.toString());
	}
	
	public IllegalConfigValueException(String section,String key,int value) {
		super(new StringBuffer()
				.append("Parameter ")
				.append(section)
				.append(".")
				.append(key)
				.append("=")
				.append(value)
				.append(" is illegal.")
				.toString());
	}
}
