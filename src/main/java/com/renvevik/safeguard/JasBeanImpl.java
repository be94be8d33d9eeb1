package com.renvevik.safeguard;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.meldeno.agent.JasBean;
import org.meldeno.agent.JasBeanVisitor;
import org.meldeno.agent.JasException;

/**
 * Implements a simple JAS bean.
 */
public class JasBeanImpl implements JasBean, Serializable {
	/**
	 * Map holding properties of this JAS bean.
	 */
	private Map _properties;

	/**
	 * Default constructor.
	 */
	public JasBeanImpl() {
	}

	/**
	 * Constructor.
	 * 
	 * @param initialCapacity
	 *            Initial capacity.
	 */
	public JasBeanImpl(int initialCapacity) {
		// The default constructor leaves the map null. It is created on the first set, and every
		// reader handles null.
		_properties = new HashMap(initialCapacity);
	}

	/**
	 * Set a property.
	 * 
	 * @param key
	 *            Key of property.
	 * @param value
	 *            Value of property.
	 * @return The previous value associated with key, or null if there was no
	 *         mapping for key.
	 */
	public Object set(String key, Object value) {
		if (_properties == null)
			_properties = new HashMap(3);
		return _properties.put(key, value);
	}

	/**
	 * Set all properties.
	 * 
	 * @param props
	 *            Properties.
	 */
	public void setAll(JasBean props) {
		if (props == null)
			throw new IllegalArgumentException();

		// Other JasBean types are copied key by key. A JasBeanImpl has its map copied directly. In
		// both cases the values are shared, not cloned.
		if (!(props instanceof JasBeanImpl)) {
			Iterator keys = props.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				set(key, props.get(key));
			}
		} else {
			JasBeanImpl jb = (JasBeanImpl) props;
			if (jb._properties != null) {
				if (_properties == null)
					_properties = new HashMap(jb._properties);
				else
					_properties.putAll(jb._properties);
			}
		}
	}

	/**
	 * Get a property.
	 * 
	 * @param key
	 *            Key of property.
	 * @return Value of property.
	 */
	public Object get(String key) {
		// null means either no key or a stored null value; containsKey tells them apart.
		if (_properties != null)
			return _properties.get(key);
		return null;
	}

	/**
	 * Check if this JAS bean has a certain property.
	 * 
	 * @param key
	 *            Key of property.
	 * @return <tt>true</tt> if so, otherwise <tt>false</tt>.
	 */
	public boolean containsKey(String key) {
		if (_properties != null)
			return _properties.containsKey(key);
		return false;
	}

	/**
	 * Get an iterator through all property keys.
	 */
	public Iterator keys() {
		if (_properties != null)
			return _properties.keySet().iterator();
		else
			return new EmptyIterator();
	}

	/**
	 * Remove a given property.
	 * 
	 * @param key
	 *            Key of property.
	 * @return The previous value associated with key, or null if there was no
	 *         mapping for key.
	 */
	public Object remove(String key) {
		if (_properties != null)
			return _properties.remove(key);

		return null;
	}

	/**
	 * Removes all properties.
	 */
	public void removeAll() {
		if (_properties != null)
			_properties.clear();
	}

	/**
	 * Returns number of properties.
	 */
	public int size() {
		if (_properties != null)
			return _properties.size();
		else
			return 0;
	}

	/**
	 * Accept a Bean visitor.
	 * 
	 * @param visitor
	 *            A visitor.
	 */
	public void acceptVisitor(JasBeanVisitor visitor) throws JasException {
		visitor.visit(this);
	}

	/**
	 * Get hash code.
	 * 
	 * @return Hash code.
	 */
	public int hashCode() {
		if (_properties != null)
			return _properties.hashCode();
		// A fixed hash for a bean whose map was never created.
		return 0x0F0F0F0F;
	}

	/**
	 * Check if both JAS beans are logically equal.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (!(obj instanceof JasBeanImpl))
			return false;

		JasBeanImpl bean = (JasBeanImpl) obj;
		// A bean with an empty map is not equal to one whose map was never created, so a bean
		// after removeAll() differs from a new one.
		return equals(_properties, bean._properties);
	}

	/**
	 * Compares two possibly null objects for logical equivalence.
	 */
	protected boolean equals(Object arg1, Object arg2) {
		return (arg1 == null) ? (arg2 == null) : (arg1.equals(arg2));
	}

	/**
	 * An iterator for a HashMap that has no data.
	 */
	private static class EmptyIterator implements Iterator {
		/**
		 * Check if anything left to iterate on.
		 */
		public boolean hasNext() {
			return false;
		}

		/**
		 * Never returns anything, throws NoSuchElementException
		 */
		public Object next() {
			throw new NoSuchElementException();
		}

		/**
		 * remove() is not supported.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
