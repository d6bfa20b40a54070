package ilog.odm.config.views;

/**
 * Mapper class for Gantt activities model.
 */
public interface IloGanttActivityMapper extends IloViewMapper {
	
	/**
	 * Adds no members; the type alone marks the mapper for Gantt activities.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
