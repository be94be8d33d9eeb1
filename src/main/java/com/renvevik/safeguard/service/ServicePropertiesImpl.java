package com.renvevik.safeguard.service;

import com.renvevik.safeguard.JasBeanImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.meldeno.agent.service.ServiceProperties;

/**
 * Implementation of ServiceProperties, an extension of JasBean
 * with a method to populate the properties from an InputStream.
 */
public class ServicePropertiesImpl extends JasBeanImpl
implements ServiceProperties {

  public ServicePropertiesImpl() {
    super();
  }

  public ServicePropertiesImpl( int capacity ) {
    super( capacity );
  }

  public void loadFromStream( InputStream istr )
  throws IOException {
    // Keys already present are overwritten and other existing keys are kept, with values stored as
    // Strings. The stream stays open for the caller to close.
    Properties p = new Properties();
    p.load( istr );
    for ( Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
      String key = (String)e.nextElement();
      set( key, p.getProperty( key ) );
    }
  }

}
