package ilog.odm.config.views;

/**
 * A view mapper includes a hierarchy of nodes, the roots of which are a "root view mapper node".
 * 
 * <p>Mapping entities in an analytics application data model to a view, requires a <em>mapping model</em>.
 * Each mapping model contains one or several <em>view mappers</em>, that are responsible for mapping
 * an analytics application data model to a view (Gantt, Map, Charts, etc.).
 * For each view, the view mapper may contain child view mapper(s) that define a specialized
 * mapping. For example, in a Gantt view model, the Gantt view mapper is the parent of the Gantt
 * activity mapper, which is the parent of the Gantt constraint mapper, etc. 
 */
public interface IloViewMapper extends IloViewObject {
	
	/**
	 * A mapper has at most one root node, and every other node hangs below it through
	 * getChildNodes. setRootNode cannot take null, so once mapped, a mapper keeps some root node.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the mapping model that contains this view mapper.
	 */
	IloViewMappingModel getMappingModel();

	/**
	 * Sets the mapping model that contains this view mapper.
	 */
	void setMappingModel(IloViewMappingModel mappingModel);

	/**
	 * @return the root node in the view mapper <em>or</em> <code>null</code> if no mapping has been defined. 
	 */
	IloViewMapperNode getRootNode();

	/**
	 * Sets the root node of this view mapper.
	 * <br><b>Important:</b>
	 * It is not currently possible to set the root node to <code>null</code>.
	 */
	void setRootNode(IloViewMapperNode rootNode);

}
