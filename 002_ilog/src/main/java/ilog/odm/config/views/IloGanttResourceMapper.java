package ilog.odm.config.views;

/**
 * Mapper class for Gantt resources model.
 */
public interface IloGanttResourceMapper extends IloViewMapper {
	
	/**
	 * Adds no members; the type alone marks the mapper for Gantt resources.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
