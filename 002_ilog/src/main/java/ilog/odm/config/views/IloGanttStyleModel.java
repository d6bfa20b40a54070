package ilog.odm.config.views;

/**
 * This style model is a root style model for a Gantt diagram view description.
 */
public interface IloGanttStyleModel extends IloStyleModel {
	/**
	 * Adds no members; the type alone marks the root style model of a Gantt view.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
