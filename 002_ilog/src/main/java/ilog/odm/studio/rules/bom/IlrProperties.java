/*
 * A named property store whose values can be read, set and removed, whose names come back through
 * an IlrStringIterator, and whose entries can be made persistent with a string or a nested
 * IlrProperties value.
 */
package ilog.odm.studio.rules.bom;

public interface IlrProperties {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IlrStringIterator propertyNames();

	Object getPropertyValue(String property);

	void setPropertyValue(String property, Object value);

	void removeProperty(String property);

	void setPersistentProperty(String property, String value);

	void setPersistentProperty(String property, IlrProperties properties);

	boolean isPropertyPersistent(String property);

}
