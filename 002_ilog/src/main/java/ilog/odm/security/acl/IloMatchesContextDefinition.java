/*
 * Context definition holding three string attributes, object, property and expression, each read
 * and written through its own getter and setter.
 */
package ilog.odm.security.acl;

public interface IloMatchesContextDefinition extends IloContextDefinition{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public String getObject();

	public void setObject(String value);

	public String getProperty();

	public void setProperty(String value);

	public String getExpression();

	public void setExpression(String value);
}
