/*
 * Pairs an envelope with a payload to form one transport message. The constructor fills both with
 * empty ACL beans, so getPayload().setMessage can be called straight away. Sender and receiver
 * accessors delegate to the envelope. If the envelope has been set to null, the setters create a
 * fresh AclEnvelope and the getters return null. Equality compares envelope, then payload, then
 * the base bean.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.safeguard.JasBeanImpl;

import org.meldeno.agent.Envelope;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;
import org.meldeno.agent.Locator;
import org.meldeno.agent.Payload;
import org.meldeno.agent.TransportMessage;

public class AclTransportMessage extends JasBeanImpl implements TransportMessage
{
    private Envelope _envelope;
    
    private Payload  _payload;
    
    public AclTransportMessage() { 
        super();
        setEnvelope(new AclEnvelope());
        setPayload(new AclPayload());
    }
    
    public Locator getSender()
    {
        return  (_envelope != null ? 
                 _envelope.getSender() : 
                 null);
    }
    
    public void setSender(Locator sender)
    {
        // Covers setEnvelope(null), so setting a sender never fails for want of an envelope.
        if (_envelope == null) {
            setEnvelope(new AclEnvelope());
        }
        _envelope.setSender(sender);
    }
    
    public Locator getReceiver()
    {
        return (_envelope != null ?
                _envelope.getReceiver() :
                null);
    }
    
    public void setReceiver(Locator recv)
    {
        if (_envelope == null) {
            setEnvelope(new AclEnvelope());
        }
        _envelope.setReceiver(recv);
    }
    
    public Envelope getEnvelope() { return _envelope; }
    
    public void setEnvelope(Envelope env) { 
        _envelope = env; 
    }
    
    public Payload getPayload() { return _payload; }
    
    public void setPayload(Payload load) { _payload = load; }
    
    public void serialize(JasSerializer serializer) throws JasException
    {
        serializer.serialize(this);
    }
    
    public boolean equals(Object o)
    {
        if (!(o instanceof TransportMessage)) return false;
        return equals((TransportMessage)o);   
    }
    
    public boolean equals(TransportMessage o)
    {
        if (o == this) return true;
        // Both parts are compared through their own equals chains, so binary payloads match by
        // byte content.
        if (!equals(_envelope, o.getEnvelope())) return false;
        if (!equals(_payload,  o.getPayload()))  return false;
        return super.equals(o);
    }
}
