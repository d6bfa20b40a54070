package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

/**
 * The super-class of all mapper nodes.
 * 
 * <p>Mapper nodes are used to map application data model entities to graphical objects in the user interface.
 * The mapper node types currently supported are:
 * <ul>
 * <li>Custom class node: the mapping is delegated to a custom class (in Gantt diagrams, it should implement {@link ilog.odm.config.views.gantt.IloGanttCustomizable}).</li>
 * <li>Group node: nodes are packaged together in logical groups (e.g. not semantically relevant). Group nodes can be nested, for example, for the sake of limiting the scope of updates.</li>
 * <li>Entity node: this is the "basic" generic node used to associate an application data model entity (an object) to a graphical representation.</li>
 * </ul>
 */
public interface IloViewMapperNode extends IloViewObject {
	
	/**
	 * Nodes form a tree under each view mapper, and a null parent means the node is a root. Edit
	 * the tree through getChildNodes rather than setParentNode, so parent and child links stay
	 * consistent.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the parent node or <code>null</code> if this node is a <em>root node</em>.
	 */
	IloViewMapperNode getParentNode();

	/**
	 * Sets the parent node. Using this method is <b>not</b> recommended: managing parent-child dependencies
	 * is best left to {@link #getChildNodes()}.
	 */
	void setParentNode(IloViewMapperNode parentNode);
	
	/**
	 * @return the direct child nodes.
	 */
	EList<IloViewMapperNode> getChildNodes();

	/**
	 * @return the view mapper that owns this node.
	 */
	IloViewMapper getViewMapper();

	/**
	 * Sets the view mapper that owns this node.
	 */
	void setViewMapper(IloViewMapper viewMapper);
	
	/**
	 * Returns the root view mapper that is the ascendant of this node's view mapper.
	 * <p>This is a convenience method equivalent to finding the root view mapper of {@link #getViewMapper()}.
	 */
	IloViewMapper getRootViewMapper();
	
	/**
	 * Convenience method for moving the node up.
	 * <br>May have no effect, depending on the position of the node.
	 */
	void moveNodeUp();

	/**
	 * Convenience method for moving the node down.
	 * <br>May have no effect, depending on the position of the node.
	 */
	void moveNodeDown();

	/**
	 * Convenience method for moving the node by one step to the left.
	 * <br>May have no effect, depending on the position of the node.
	 */
	void moveNodeLeft();

	/**
	 * Convenience method for moving the node by one step to the right.
	 * <br>May have no effect, depending on the position of the node.
	 */
	void moveNodeRight();

	/**
	 * Each canMoveNode method tells whether the matching moveNode call would take effect. Check it
	 * first, because a move from a boundary position silently does nothing.
	 */
	boolean canMoveNodeUp();

	boolean canMoveNodeDown();

	boolean canMoveNodeLeft();

	boolean canMoveNodeRight();

}
