package ilog.odm.config.views;

/**
 * The mapping model of a Gantt view description.
 */
public interface IloGanttMappingModel extends IloViewMappingModel {
	
	/**
	 * Adds no members; the type alone marks a mapping model for Gantt views.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
