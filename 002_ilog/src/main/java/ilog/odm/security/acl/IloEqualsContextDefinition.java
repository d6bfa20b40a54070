/*
 * Context definition holding three string attributes, object, property and value, each with a
 * getter and setter.
 */
package ilog.odm.security.acl;

public interface IloEqualsContextDefinition extends IloContextDefinition{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public String getObject();

	public void setObject(String value);

	public String getProperty();

	public void setProperty(String value);

	public String getValue();

	public void setValue(String value);
}
