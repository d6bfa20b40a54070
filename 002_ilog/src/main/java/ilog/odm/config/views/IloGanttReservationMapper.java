package ilog.odm.config.views;

/**
 * Mapper class for Gantt reservations model.
 */
public interface IloGanttReservationMapper extends IloViewMapper {
	
	/**
	 * Adds no members; the type alone marks the mapper for Gantt reservations.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
