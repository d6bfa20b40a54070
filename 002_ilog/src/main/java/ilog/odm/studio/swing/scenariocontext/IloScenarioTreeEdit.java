package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloWorkspaceItem;

/**
 * Information for writing changes to the data service.
 */
public interface IloScenarioTreeEdit {

	/**
	 * Fields in an interface are implicitly public static final, so every implementer inherits
	 * this constant.
	 */
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns the {@link IloWorkspaceItem} that was edited.
	 * 
	 * @return An {@link IloWorkspaceItem}.
	 */
	public IloWorkspaceItem getEditedWorkspaceItem();

}
