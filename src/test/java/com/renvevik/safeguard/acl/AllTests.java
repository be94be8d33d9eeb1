/*
 * Gathers the address, transport-message and codec-factory test classes into one suite named after
 * the package. main runs that suite with JUnit's text runner, so all of the package's tests can
 * run as a single program.
 */
package com.renvevik.safeguard.acl;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests 
{

    public static void main(String[] args) 
    {
        TestRunner.run(suite());
    }

    public static Test suite() 
    {
        TestSuite suite = new TestSuite("Test for com.renvevik.safeguard.acl");
        //$JUnit-BEGIN$
        suite.addTest(new TestSuite(AclAddressTest.class));
        suite.addTest(new TestSuite(AclTransportMessageTest.class));
        suite.addTest(new TestSuite(AclCodecFactoryTest.class));
        //$JUnit-END$
        return suite;
    }
}
