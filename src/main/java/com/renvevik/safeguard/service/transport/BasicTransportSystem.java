/*
 * Combines one or more message transports into a single transport system. The constructor loads
 * every transport named by a factory key through ServiceLoader and makes itself each transport's
 * listener; when no key names one, it loads the local transport instead. Receivers enter
 * themselves in the shared _receivers map under each address of the locator they bind to.
 * receiveMessage looks up the first address of a message's receiver locator that has a bound
 * receiver and hands the message to that receiver's listeners. Every read and write of _receivers
 * synchronizes on the map itself.
 */
package com.renvevik.safeguard.service.transport;

import com.renvevik.safeguard.acl.AclLocator;
import com.renvevik.safeguard.service.ServiceLoader;
import com.renvevik.safeguard.service.ServiceObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportFailure;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * Transport system over the message transports named by the keys
 * "service/transport/&lt;name&gt;/factory", or over the local transport when none is named.
 * It listens to every transport and hands each message to the receiver bound to an address of
 * the message's receiver locator.
 */
public class BasicTransportSystem extends ServiceObject
  implements TransportSystem, MessageListener {

  /**
   * Loaded only when no property key matched the transport key pattern.
   */
  private static final String DEF_MTS_FACTORY =
    "com.renvevik.safeguard.service.transport.local.LocalMtsFactory";

  /**
   * Transports are kept in the order their keys were iterated, and newLocalLocator lists addresses
   * in that same order.
   */
  private final List _transports = new ArrayList();

  /**
   * Bound receivers, keyed by each Address of their locator.
   */
  private final Map _receivers = new HashMap();

  public BasicTransportSystem( ServiceProperties props )
    throws ServiceException, ServiceFailure {
    try {
      Iterator i = props.keys();
      while ( i.hasNext() ) {
        String key = (String)i.next();
        if ( isTransportKey( key ) ) {
          // The key's value is the factory class name. Every transport gets the full property set,
          // not just its own keys.
          addTransport( (String)props.get( key ), props );
        }
      }
      if ( _transports.isEmpty() ) {
        addTransport( DEF_MTS_FACTORY, props );
      }
    } catch ( Exception e ) {
      // the transports loaded so far are closed: their threads would keep the VM alive
      close();
      throw e;
    }
  }

  private void addTransport( String factoryClass, ServiceProperties props )
    throws ServiceException, ServiceFailure {
    MessageTransportService mts =
      (MessageTransportService)ServiceLoader.loadService( factoryClass, props );
    // The listener is set before the transport is added, so every transport in the list routes
    // into this system.
    mts.setMessageListener( this );
    _transports.add( mts );
  }

  // a transport key has the form "service/transport/<name>/factory"
  private static boolean isTransportKey( String key ) {
    // "service/transport/" is 18 characters long. For "service/transport/tcp/factory" (length 29),
    // the first '/' at or after index 18 is at 21, which equals 29 - 8, so the key matches. For
    // "service/transport/a/b/factory", the first slash is found at 19, not 21, so the key is
    // rejected. An empty name ("service/transport//factory") passes this check.
    return key.startsWith( "service/transport/" ) && key.endsWith( "/factory" ) &&
      key.indexOf( '/', 18 ) == key.length() - 8;
  }

  public Locator newLocalLocator() throws TransportFailure {
    List addresses = new ArrayList();
    for ( Iterator i = _transports.iterator(); i.hasNext(); ) {
      // Each call asks every transport for a new locator and joins all their addresses into one
      // AclLocator.
      Locator l = ( (MessageTransportService)i.next() ).newLocalLocator();
      addresses.addAll( l.getAddressList() );
    }
    return new AclLocator( addresses );
  }

  public MessageReceiver newMessageReceiver() throws TransportFailure {
    return new Receiver();
  }

  public void receiveMessage( TransportMessage message ) {
    Locator l = message.getReceiver();
    if ( l == null ) {
      return;
    }
    Receiver r = null;
    synchronized ( _receivers ) {
      // The loop stops at the first address that has a receiver, so a locator with addresses bound
      // to two receivers delivers only to the first in list order.
      for ( Iterator i = l.getAddressList().iterator(); r == null && i.hasNext(); ) {
        r = (Receiver)_receivers.get( i.next() );
      }
    }
    // A message for no bound receiver is dropped.
    if ( r != null ) {
      // Delivery runs outside the map lock, so listener code does not block binding, closing or
      // routing done on other threads.
      r.deliver( message );
    }
  }

  public void close() {
    for ( Iterator i = _transports.iterator(); i.hasNext(); ) {
      ( (MessageTransportService)i.next() ).close();
    }
    synchronized ( _receivers ) {
      _receivers.clear();
    }
  }

  public Class getServiceClass() {
    return TransportSystem.class;
  }

  private class Receiver implements MessageReceiver {
    private final List _listeners = new ArrayList();
    private Locator _locator;

    public void bindToLocalLocator( Locator locator ) {
      // Rebinding first drops every address of the previous locator, so a receiver is never
      // registered under two locators at once.
      close();
      synchronized ( _receivers ) {
        for ( Iterator i = locator.getAddressList().iterator(); i.hasNext(); ) {
          _receivers.put( i.next(), this );
        }
        _locator = locator;
      }
    }

    public synchronized void addMessageListener( MessageListener listener ) {
      _listeners.add( listener );
    }

    /**
     * Unbinds the receiver; its listeners get no more messages.
     */
    public void close() {
      synchronized ( _receivers ) {
        if ( _locator != null ) {
          for ( Iterator i = _locator.getAddressList().iterator(); i.hasNext(); ) {
            // The two-argument remove drops a mapping only while it still points to this receiver,
            // so an address since rebound by another receiver keeps its new owner.
            _receivers.remove( i.next(), this );
          }
          _locator = null;
        }
      }
    }

    void deliver( TransportMessage message ) {
      Object[] listeners;
      synchronized ( this ) {
        // Listeners are copied under the receiver's lock and called on the copy, so a listener can
        // add listeners during delivery without disturbing the iteration.
        listeners = _listeners.toArray();
      }
      for ( int i = 0; i < listeners.length; i++ ) {
        ( (MessageListener)listeners[i] ).receiveMessage( message );
      }
    }
  }
}
