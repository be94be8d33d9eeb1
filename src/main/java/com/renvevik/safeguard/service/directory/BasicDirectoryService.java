package com.renvevik.safeguard.service.directory;

import com.renvevik.safeguard.service.ServiceObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.directory.AlreadyRegisteredException;
import org.meldeno.agent.service.directory.DirectoryFailure;
import org.meldeno.agent.service.directory.NotRegisteredException;
import org.meldeno.agent.service.directory.SearchException;

/**
 * Basic implementation of the AgentDirectoryService, uses a Hashtable
 * to store entries, and support registration, deregistration, modification,
 * and searching of agent descriptions.
 * 
 * 
 * @see AgentDirectoryService
 */
public class BasicDirectoryService extends ServiceObject
  implements AgentDirectoryService {

  /**
   * Keyed by AgentName, so AgentName needs consistent equals() and hashCode(). A null name makes
   * Hashtable throw NullPointerException.
   */
  private Hashtable _table = new Hashtable();

  /**
   * Clears the Hashtable contents.
   */
  public void close() {
    // The instance stays usable after close(), and BasicDirectoryServiceFactory keeps returning
    // it, now empty.
    _table.clear();
  }


  /**
   * Returns a new BasicAgentDescription instance.
   */
  public AgentDescription createAgentDescription() {
    return new BasicAgentDescription();
  }

  /**
   * Inserts the AgentDescription into the internal Hashtable, using the
   * AgentName instance contained in the AgentDescription as the key.
   */
  public void register( AgentDescription descr )
    throws AlreadyRegisteredException, DirectoryFailure {
    AgentName key = descr.getAgentName();
    if ( _table.containsKey(key) ) {
      throw new AlreadyRegisteredException( descr.getAgentName().toString() );
    }
    // The caller's object itself is stored, so later changes to it show in the directory without
    // modify().
    _table.put( key, descr );
  }

  /**
   * Removes the AgentDescription from the internal Hashtable, using 
   * as the key the contained AgentName instance.
   */
  public void deregister( AgentDescription descr )
    throws NotRegisteredException, DirectoryFailure {
    AgentName key = descr.getAgentName();
    if ( !_table.containsKey(key) ) {
      throw new NotRegisteredException( descr.getAgentName().toString() );
    }
    // Only the name is used, so the other contents of descr need not match the stored entry.
    _table.remove( key );
  }

  /**
   * Updates the AgentDescription in the internal Hashtable, using 
   * as the key the contained AgentName instance.
   */
  public void modify( AgentDescription descr )
    throws NotRegisteredException, DirectoryFailure {
    AgentName key = descr.getAgentName();
    if ( !_table.containsKey(key) ) {
      throw new NotRegisteredException( descr.getAgentName().toString() );
    }
    // Replaces the whole entry. The name cannot change here because it is the lookup key.
    _table.put( key, descr );
  }

  /**
   * Behaves the same as a call to search( descr, Integer.MAX_VALUE ).
   */
  public AgentDescription[] search( AgentDescription descr )
    throws SearchException, DirectoryFailure {
    return search( descr, Integer.MAX_VALUE );
  }

  /**
   * Implements a simple, linear search of the AgentDescription entries in
   * the internal Hashtable. All values contained in the AgentDescription
   * passed to the method must match exactly or the entry will not be returned
   * as a search result.
   *
   * @param descr An AgentDescription containing the attributes and values
   * to be searched. To return all entries in the table, a <code>null</code>
   * value should be passed to the method.
   * @param maxResponses The maximum number of entries to return as a result
   * of the search.
   * @return An array of AgentDescription containing the found Entries, or
   * a zero length array if none are found.
   */
  public AgentDescription[] search( AgentDescription descr,
    int maxResponses )
    throws SearchException, DirectoryFailure {
    List matches = new ArrayList();
    //search each entry in the hashtable and add matching entries to List
    Enumeration e = _table.elements();
    while ( e.hasMoreElements() ) {
      AgentDescription entry = (AgentDescription)e.nextElement();
      if ( match( descr, entry ) ) {
        matches.add( entry );
      }
    }
    // Results follow Hashtable enumeration order, so which entries survive truncation is
    // unspecified. A maxResponses of 0 gives an empty array, and a negative value makes subList
    // throw.
    if ( matches.size() > maxResponses ) {
      matches = matches.subList( 0, maxResponses );
    }
    return (AgentDescription[])matches.toArray( new AgentDescription[0] );
  }

  //compares the match criteria in descr with the corresponding
  //values in entry.
  //a null match criteria matches every entry

  private boolean match( AgentDescription descr, AgentDescription entry ) {
    if ( descr == null ) {
      return true;
    }
    // Only attribute keys are compared, so descr's AgentName and Locator are ignored. A descr with
    // no attributes matches every entry.
    for ( Iterator i = descr.keys(); i.hasNext(); ) {
      String key = (String)i.next();
      if ( entry.containsKey( key ) ) {
        if ( !descr.get(key).equals(entry.get(key)) ) {
          return false;
        }
      }
      else {
        return false;
      }
    }
    return true;
  }

  public Class getServiceClass() {
    // Must return the interface class, because ServiceContainer files the service under it and
    // getAgentDirectoryService looks it up by that key.
    return AgentDirectoryService.class;
  }
}
