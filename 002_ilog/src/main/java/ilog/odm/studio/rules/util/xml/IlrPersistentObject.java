/*
 * Lets an object carry named XML properties and report the handler class and the format version
 * used to write it.
 */
package ilog.odm.studio.rules.util.xml;

import java.util.Enumeration;

public interface IlrPersistentObject {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public void addXmlProperty(String name, Object value);

	public void removeXmlProperty(String name);

	public Object getXmlProperty(String name);

	public Enumeration getXmlPropertyNames();

	public Class getXmlHandlerClass();

	public String getXmlVersion();
}
