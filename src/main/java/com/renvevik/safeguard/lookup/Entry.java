package com.renvevik.safeguard.lookup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One directory entry. Consists of one name and several attributes. The name
 * is used to access the entry. It should be unique and identify the entry
 * unambiguosly. 
 */
public class Entry implements Cloneable 
{
	private String	_name;
	private Map		_attrs;

	public Entry() 
	{
		this(null);
	}

	public Entry(String name) 
	{
		_name = name;
		_attrs = new HashMap();
	}

	/**
	 * Get the entry name.
	 */
	public String getName()
	{
		return _name;
	}

	/** 
	 * Set the entry name.
	 */
	public void setName(String newName)
	{
		_name = newName;
	}

	/** 
	 * Get the names of all attributes.
	 * 
	 * @return a Iterator
	 */
	public Iterator getAttributeNames() 
	{
		return _attrs.keySet().iterator();
	}

	/** 
	 * Get the value of the specified attribute. 
	 * 
	 * @param name the attribute name
	 *
	 * @return the attribute value as a String or <code>null</code> if no attribute with 
	 *         such name exists 
	 */
	public String getAttribute(String name) 
	{
		return (String)_attrs.get(name);
	}

	/**
	 * Clear all attributes.
	 */
	public void clearAttributes() 
	{
       _attrs.clear();
	}

    /**
     * Set the value of an attribute.
     */
    public void setAttribute(String name, String value)
    {
       _attrs.put(name, value);
    }
    
	/** Indicate if the specified attribute is present.*/
	public boolean hasAttribute(String name) 
	{
		return _attrs.containsKey(name);
	}

	/**
	 * Write the object state. The object can be read later from the input 
	 * stream. <p>The format is name/value sequence.
	 */
	public void write(OutputStream oStream) throws IOException {
		DataOutputStream out = new DataOutputStream(oStream);
		out.writeUTF(_name);
		out.writeInt(_attrs.size());
		for (Iterator i = _attrs.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry)i.next();
			out.writeUTF((String)e.getKey());
			out.writeUTF((String)e.getValue());
		}
	}

	/**
	 * Read the object state.
	 */
	public void read(InputStream iStream)	throws IOException 
	{
		DataInputStream in = new DataInputStream(iStream);
		_name = in.readUTF();
		_attrs.clear();
		int nAttr = in.readInt();
		for (int i=0; i<nAttr; i++) {
			String name = in.readUTF();
			String value = in.readUTF();
			_attrs.put(name, value);
		}
	}

	public String toString()
	{
		return "Entry [" + _name + "]";
	}
	
	public Object clone()
	{
		try {
			Entry copy = (Entry) super.clone();
			copy._attrs = new HashMap(_attrs);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Clone entry failed", e);
		}
	}
	
}
