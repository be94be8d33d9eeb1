/*
 * Bean holding the sender and receiver locators of a transport message. Serializing hands the
 * whole bean to the given serializer. Equality compares both locators and then defers to the base
 * bean's comparison.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.safeguard.JasBeanImpl;

import org.meldeno.agent.Envelope;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;
import org.meldeno.agent.Locator;

public class AclEnvelope extends JasBeanImpl implements Envelope
{
    private Locator _sender;
    
    private Locator _receiver;
    
    public Locator getSender() { return _sender; }
    
    public void setSender(Locator sender) { _sender = sender; }
    
    public Locator getReceiver() { return _receiver; }
    
    public void setReceiver(Locator recv) { _receiver = recv; }
    
    public void serialize(JasSerializer serializer) throws JasException
    {
        serializer.serialize(this);
    }
    
    public boolean equals(Object o)
    {
        if (!(o instanceof Envelope)) return false;
        // Routes any Envelope to the typed overload, so envelopes of other implementations are
        // compared through their getters.
        return equals((Envelope)o);   
    }
    
    public boolean equals(Envelope o)
    {
        if (o == this) return true;
        if (!equals(_sender, o.getSender())) return false;
        if (!equals(_receiver, o.getReceiver())) return false;
        return super.equals(o);
    }
}
