package ilog.odm.config.views;

/**
 * Optional node in the mapping element for grouping (restricting) child nodes.
 * <br>For example, a "group node" can be used to group together constraints and resources
 * for a given Gantt view mapper. 
 */
public interface IloViewMapperGroupNode extends IloViewMapperNode {
	
	/**
	 * A null display name falls back to the default name. Group nodes only organize their child
	 * nodes.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the optional display name of the node in the mapping editor user-interface.
	 * <br>The default name is used if no name is set.
	 */
	String getDisplayName();

	/**
	 * Sets the optional display name of this node in the mapping editor user-interface.
	 * <br>Set to <code>null</code> to use the default name. 
	 */
	void setDisplayName(String displayName);

}
