/*
 * Gets the in-memory directory service from its factory and walks descriptions through their
 * lifecycle. It registers two, has a duplicate name rejected, and searches by template, with a
 * null template and with a result limit. It then modifies one role and deregisters until an
 * unknown name is rejected. The service is closed in finally through its concrete class.
 */
package com.renvevik.safeguard.service.directory;

import com.renvevik.safeguard.acl.AclAgentName;
import com.renvevik.safeguard.service.ServicePropertiesImpl;

import junit.framework.TestCase;

import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.directory.AlreadyRegisteredException;
import org.meldeno.agent.service.directory.NotRegisteredException;

/**
 * The in-memory directory service as its factory hands it out.
 */
public class BasicDirectoryServiceTest extends TestCase {

  public void testRegisterModifySearchDeregister() throws Exception {
    AgentDirectoryService ds = (AgentDirectoryService)
      new BasicDirectoryServiceFactory().getService( new ServicePropertiesImpl() );
    try {
      AgentDescription a = describe( ds, "a", "seller" );
      AgentDescription b = describe( ds, "b", "buyer" );
      ds.register( a );
      ds.register( b );
      try {
        // The duplicate differs in role but shares the name "a", so the test expects registration
        // to be keyed on the agent name alone.
        ds.register( describe( ds, "a", "other" ) );
        fail( "register twice" );
      } catch ( AlreadyRegisteredException expected ) {
      }

      AgentDescription template = ds.createAgentDescription();
      template.set( "role", "seller" );
      assertEquals( 1, ds.search( template ).length );
      // A null template matches both descriptions; the two-argument form then caps the same search
      // at 1 result.
      assertEquals( 2, ds.search( null ).length );
      assertEquals( 1, ds.search( null, 1 ).length );

      // modify finds b by its name and replaces its role, so the seller template now matches both
      // a and b.
      ds.modify( describe( ds, "b", "seller" ) );
      assertEquals( 2, ds.search( template ).length );

      ds.deregister( a );
      assertEquals( 1, ds.search( null ).length );
      try {
        ds.deregister( a );
        fail( "deregister unknown" );
      } catch ( NotRegisteredException expected ) {
      }
    } finally {
      ( (BasicDirectoryService)ds ).close();
    }
  }

  /**
   * Makes a fresh description through the service, with the given agent name and a single role
   * attribute. Calling it twice with one name gives two separate objects that share a key.
   */
  private static AgentDescription describe( AgentDirectoryService ds, String name, String role ) {
    AgentDescription d = ds.createAgentDescription();
    d.setAgentName( new AclAgentName( name ) );
    d.set( "role", role );
    return d;
  }
}
