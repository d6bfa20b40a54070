package ilog.odm.config.views;

/**
 * Mapper class for Gantt constraints model.
 */
public interface IloGanttConstraintMapper extends IloViewMapper {

	/**
	 * Adds no members; the type alone marks the mapper for Gantt constraints.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
