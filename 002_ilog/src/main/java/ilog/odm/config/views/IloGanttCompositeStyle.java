/*
 * Declares a style that groups one constraint, one activity and one resource style, plus a
 * selector-as-filter flag with EMF-style set and unset tracking.
 */
package ilog.odm.config.views;

public interface IloGanttCompositeStyle extends IloStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	boolean isUseSelectorAsFilter();

	void setUseSelectorAsFilter(boolean useSelectorAsFilter);

	/**
	 * After an unset, isSetUseSelectorAsFilter reports false until the flag is set again.
	 */
	void unsetUseSelectorAsFilter();

	boolean isSetUseSelectorAsFilter();

	IloGanttConstraintStyle getGanttConstraintStyle();

	void setGanttConstraintStyle(IloGanttConstraintStyle ganttConstraintStyle);

	IloGanttActivityStyle getGanttActivityStyle();

	void setGanttActivityStyle(IloGanttActivityStyle ganttActivityStyle);

	IloGanttResourceStyle getGanttResourceStyle();

	void setGanttResourceStyle(IloGanttResourceStyle ganttResourceStyle);

}
