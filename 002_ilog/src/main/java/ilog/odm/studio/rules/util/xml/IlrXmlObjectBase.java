package ilog.odm.studio.rules.util.xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class IlrXmlObjectBase implements IlrPersistentObject, Cloneable, Serializable  {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Hashtable rejects null keys and values. A null value is turned into removal by
	 * addXmlProperty, but a null key still throws NullPointerException.
	 */
	private Hashtable properties = new Hashtable();

	/**
	 * add an XML object property without specific validity checks. Propertoes
	 * provide a facility to enrich the information of any object that needs to
	 * be serialized in XML. They are intented to be carried along by the object
	 * throughout all is lifecyle. Object to property mapping is handled in a
	 * weakly dependency manner, using a simple dictionnary with object property
	 * names as keys. For example, you can add an ID property to one of your
	 * objects (which is not done by default) with: myobject.addXmlProperty(
	 * "myid", myidvalue ) It is the responsibility of the handler class to
	 * assert that the propery carries allowed values. Properties allow to
	 * benefit of the XML I/O mechanisms, which do the actual serialization, for
	 * data of which the nature is not yet entirely deterministic. Use of
	 * properties should be deeply scrutinized. Remember that they introduce
	 * knowledge about a persistent format in Java objects...
	 * A null value removes the property.
	 */
	public void addXmlProperty(String key, Object val) {
		// A null value deletes the key rather than storing it, which Hashtable could not do
		// anyway.
		if (val != null)
			properties.put(key, val);
		else
			properties.remove(key);
	}

	/**
	 * remove an XML property.
	 */
	public void removeXmlProperty(String key) {
		properties.remove(key);
	}

	/**
	 * get an XML property.
	 */
	public Object getXmlProperty(String key) {
		return properties.get(key);
	}

	/**
	 * get the names of all XML properties coming with that object.
	 */
	public Enumeration getXmlPropertyNames() {
		// Hashtable key enumerations are not fail-fast, so changes during iteration do not throw.
		return properties.keys();
	}

	/**
	 * access to the handler class name as fixed by the class the current
	 * instance object derives from.
	 */
	public Class getXmlHandlerClass() {
		// Overriding this selects a different handler class for the object.
		return IlrXmlObjectHandler.class;
	}

	/**
	 * access to the XML version of the current instance object.
	 */
	public String getXmlVersion() {
		return "1";	
	}

	/**
	 * makes a clone of this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		IlrXmlObjectBase c = (IlrXmlObjectBase) super.clone();
		// The table is copied so the clone gets its own property map. Hashtable.clone is shallow,
		// so the property values themselves stay shared.
		c.properties = (Hashtable)properties.clone(); 
		return c; 
	}	
}
