/*
 * Holds the ordered addresses of one endpoint and converts them to and from a semicolon-separated
 * text form. parseLocator splits the text into AclAddress entries, and toString writes each
 * address followed by ";". So "a;b" parses to two addresses and prints back as "a;b;". The lookup
 * methods scan the list for the first address whose protocol matches.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.safeguard.JasBeanImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.meldeno.agent.Address;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;
import org.meldeno.agent.Locator;

public class AclLocator extends JasBeanImpl implements Locator
{
    /**
     * Stays null until a list is set or add is first called; toString and both protocol lookups
     * iterate it directly, so they need it set first.
     */
    private List _addrList;
    
    public AclLocator() { super(); }
    
    public AclLocator(List addrList)
    {
        setAddressList(addrList);
    }
    
    public List getAddressList() { return _addrList; }
    
    public void setAddressList(List addresses) { _addrList = addresses; }
 
    public void serialize(JasSerializer serializer) throws JasException
    {
        serializer.serialize(this);
    }
    
    public String toString()
    {
        // Every address gets a trailing ";", which parseLocator ignores when reading the text
        // back.
        List l = this.getAddressList();
        StringBuffer buf = new StringBuffer();
        
        for (Object address : l) {
            buf.append(address.toString());
            buf.append(";");
        }
        
        return buf.toString();
    }
    
    public void add(AclAddress address)
    {
        // Creates the list lazily, so a locator built with the no-argument constructor can take
        // addresses one at a time.
        List addrList = getAddressList();
        if (addrList == null) {
            addrList = new ArrayList();
            setAddressList(addrList);
        }
        
        addrList.add(address);
    }
    
    public static AclLocator parseLocator(String locator)
    {
        List aList = new LinkedList();
        StringTokenizer tokenizer = new StringTokenizer(locator, ";");
        while (tokenizer.hasMoreTokens()) {
            String s = tokenizer.nextToken();
            AclAddress address = new AclAddress(s);
            aList.add(address);
        }
        return new AclLocator(aList);
    }
    
    public Address getAddressForProtocol(String protoId)
    {
        // Entries are cast to AclAddress, so the list must hold only that type; returns the first
        // address with the protocol, or null when none matches.
        Iterator iter = this.getAddressList().iterator();
        while(iter.hasNext()) {
            AclAddress addr = (AclAddress)iter.next();
            if (addr.getProtocol().equals(protoId)) {
                return addr;
            }
        }
        return null;
    }
    
    public boolean isProtocolSupported(String protoId)
    {
        Iterator iter = this.getAddressList().iterator();
        while(iter.hasNext()) {
            AclAddress addr = (AclAddress)iter.next();
            if (addr.getProtocol().equals(protoId)) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object obj)
    {
        if ((obj instanceof Locator)) {
            Locator loc = (Locator) obj;
            // Address lists must match element by element, in order, before the base comparison
            // runs.
            if (!equals(_addrList, loc.getAddressList())) return false;
            return super.equals(obj);
        } else {
            return false;
        }
    }
}
