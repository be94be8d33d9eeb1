package com.renvevik.safeguard.service;

import com.renvevik.safeguard.JasBeanImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.meldeno.agent.service.ServiceProperties;

/**
 * Implementation of the ServiceProperties interface.
 *
 */
public class ServicePropertiesImpl extends JasBeanImpl implements ServiceProperties
{
	public ServicePropertiesImpl()
	{
	}
	
	/**
	 * Constructor
	 */
	public ServicePropertiesImpl(int maxItems)
	{
		super(maxItems);
	}

	/**
	 * Convenience method to load the properties from an input stream.
	 * @param in The input stream
	 * @throws IOException Thrown if error occurs reading from the stream
	 */
	public void loadFromStream(InputStream in) throws IOException
	{
		// Parsed into a temporary Properties first, so a read error throws before any key is
		// copied and leaves this object unchanged.
		Properties props = new Properties();
		
		// Load all properties
		props.load(in);
		
		// Copy all to this properties object
		Enumeration e = props.propertyNames();
		// Keys are copied one at a time through set, as strings.
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			set(key, props.getProperty(key));
		}
	}   
}
