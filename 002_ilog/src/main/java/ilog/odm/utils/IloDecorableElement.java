package ilog.odm.utils;

import java.util.Map;

/**
 * Extension interface allowing to attach any information to objects.
 */
public interface IloDecorableElement extends Cloneable {
	
	/** The copyright notice of the class IloDecorableElement. **/
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Clones the object.
	 * @return the cloned object
	 * @throws CloneNotSupportedException The object cannot be cloned.
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/**
	 * Returns the property associated with the key reference.
	 * @param key the accessing key
	 * @return the property or null.
	 */
	public Object getProperty(Object key);

	/**
	 * Replaces or associates the property with the new key.
	 * @param key the accessing key
	 * @param property the property to store
	 */
	public void setProperty(Object key, Object property);	

	/**
	 * @return The properties map.
	 */
	public Map getProperties();

	/**
	 * Adds the given properties.
	 * @param properties The properties to add.
	 */
	public void addProperties(final Map properties);

	/**
	 * Allows one to clear any attached properties.
	 */
	public void clearProperties();
	
	/**
	 * String used as a prefix to create a key pointing toward a transient
	 * property instance. <br>
	 * The value is "<code>*:</code>". <br>
	 * Usage: <code>Object k = TRANSIENT + MY_KEY_NAME</code>.
	 */
	public static final String TRANSIENT = "*:";
	/**
	 * String used as a prefix to create a key pointing toward a general property
	 * instance. <br>
	 * The value is "<code>+:</code>".<br>
	 * Usage: <code>Object k = INSTANCE + MY_KEY_NAME</code>.
	 */
	public static final String INSTANCE = "+:";

}
