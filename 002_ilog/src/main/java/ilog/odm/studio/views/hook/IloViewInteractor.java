package ilog.odm.studio.views.hook;

/**
 * This interface lets a hook act on its view.
 * 
 * This interface encapsulates a view:
 * <uL>
 * <li>It controls some actions in a view.</li>
 * <li>It controls a view only through the hook object that attaches to this
 * view.</li>
 * </uL>
 */
public interface IloViewInteractor {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Repaints the view.
	 * 
	 * When you modify a view (after using a hook) of a {@linkplain ilog.odm.studio.views.scheduletable.IloScheduleTableView} or
	 * of a {@linkplain ilog.odm.studio.views.pivottable.IloPivotTableView}, you must update the view.
	 * <p>
	 * <i>Note:</i> This method is not used for a {@linkplain ilog.odm.studio.views.datatable.IloDataTableView} nor for a {@linkplain ilog.odm.studio.views.sorteddatatable.IloSortedDataTableView}.
	 */
	void repaintView();

	/**
	 * Switches from read to non-protected mode in a {@linkplain ilog.odm.studio.views.pivottable.IloPivotTableView}.
	 * 
	 * When this method is called from a hook, the view is turned into editable
	 * mode, as if the user had used the action.
	 * <p>
	 * <i>Note:</i> This method exists only for the {@linkplain ilog.odm.studio.views.pivottable.IloPivotTableView} editor.
	 */
	public void selectToEditable();

}
