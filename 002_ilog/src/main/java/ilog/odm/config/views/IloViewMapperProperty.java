package ilog.odm.config.views;

/**
 * A mapping between a property in the application data model and a graphical representation.
 */
public interface IloViewMapperProperty extends IloViewObject {
	
	/**
	 * The accessor path must yield a single value, as the owning IloViewMapperEntityNode requires:
	 * arrays are allowed, other collections are not.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the name of the property.
	 */
	String getName();

	/**
	 * Sets the name of the property.
	 */
	void setName(String name);

	/**
	 * @return the accessor to look-up the property.
	 */
	String getAccessor();

	/**
	 * Sets the name (path) of the property. The path must represent an application-specific property. 
	 * @param accessor the accessor used to look-up the property.
	 */
	void setAccessor(String accessor);

	/**
	 * @return the entity node that owns this property.
	 */
	IloViewMapperEntityNode getMapperEntityNode();

	/**
	 * Sets the entity node that owns this property.
	 */
	void setMapperEntityNode(IloViewMapperEntityNode mapperEntityNode);

}
