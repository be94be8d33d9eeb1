/*
 * Holds message content together with a content-type tag. Each setMessage overload sets the tag
 * for the kind of value given: "java/serializable", "text", "binary" or "message". Byte arrays are
 * wrapped in a private ByteArray so that equality compares their contents, and getMessage unwraps
 * them, so callers always get the raw array back.
 */
package com.renvevik.safeguard.acl;

import com.renvevik.safeguard.JasBeanImpl;

import java.io.Serializable;
import java.util.Arrays;

import org.meldeno.agent.AgentMessage;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;
import org.meldeno.agent.Payload;

public class AclPayload extends JasBeanImpl implements Payload
{
    private Object _content;
    
    private String _contentType;
    
    public Object getMessage()
    {
        // Unwraps binary content so callers never see the private wrapper type.
        if (_content instanceof ByteArray) {
            return ((ByteArray)_content).getBytes();
        } else {
            return _content;
        }
    }
    
    public void setMessage(Serializable content)
    {
        _contentType = "java/serializable";
        _content = content;
    }
    
    public void setMessage(String content)
    {
        _contentType = "text";
        _content = content;
    }

    public void setMessage(byte[] content)
    {
        _contentType = "binary";
        // The wrapper keeps the caller's array itself, so later changes to that array show through
        // this payload.
        _content = new ByteArray(content);
    }

    public void setMessage(AgentMessage content)
    {
        _contentType = "message";
        _content = content;
    }
    
    public String getContentType()
    {
        return _contentType;
    }
    
    /**
     * Replaces only the tag; the content and its wrapping stay as the last setMessage left them.
     */
    public void setContentType(String type)
    {
        _contentType = type;
    }
    
    public void serialize(JasSerializer serializer) throws JasException
    {
        serializer.serialize(this);
    }
    
    public boolean equals(Object o)
    {
        if (!(o instanceof Payload)) return false;
        return equals((Payload)o);   
    }
    
    public boolean equals(Payload o)
    {
        if (o == this) return true;
        if (!equals(_contentType, o.getContentType())) return false;
        // The other payload's getMessage returns unwrapped bytes, which is why ByteArray.equals
        // also accepts a plain byte[].
        if (!equals(_content, o.getMessage())) return false;
        return super.equals(o);
    }
    
    private static class ByteArray
    {
        byte [] _data;
        
        public ByteArray(byte [] value)
        {
            _data = value;
        }
        
        public byte [] getBytes()
        {
            return _data;
        }

        /**
         * Compares element by element with Arrays.equals, against either another wrapper or a bare
         * array.
         */
        public boolean equals(Object o)
        {
            if(o == this) return true;
            if(o instanceof ByteArray) {
                return Arrays.equals(_data, ((ByteArray)o)._data);
            } else if (o instanceof byte[]) {
                return Arrays.equals(_data, (byte[]) o);
            }
            return false;
        }
    }
}
