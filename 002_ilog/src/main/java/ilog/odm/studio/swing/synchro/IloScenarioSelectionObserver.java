/*
 * Callback invoked with the previous and new selected scenario links whenever the current
 * selection changes.
 */
package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloScenarioLink;

public interface IloScenarioSelectionObserver {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public void scenarioSelectionChanged(IloScenarioLink oldSelection,
			IloScenarioLink newSelection);
}
