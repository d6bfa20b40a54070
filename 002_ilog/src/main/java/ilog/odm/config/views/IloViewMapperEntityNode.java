package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

/**
 * A node of the mapping between a domain entity and the graphical representation for that entity.
 * The most generic node is an <i>entity node</i>.  
 */
public interface IloViewMapperEntityNode extends IloViewMapperNode {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Name of the domain model class this node maps. getCustomProperties never returns null, so
	 * callers need no null check.
	 */
	String getDomClass();

	/**
	 * Sets the domain model class to map.
	 */
	void setDomClass(String domClass);

	/**
	 * Returns a list of application-specific properties to map.
	 * A <em>property</em> is here defined as a single value (i.e. not a collection of values, other than arrays).
	 * @return a non-<code>null</code> list of properties. 
	 */
	EList<IloViewMapperProperty> getCustomProperties();

}
