package ilog.odm.studio.docview.docsynchro;

import ilog.odm.studio.docview.IloScenarioExplorerView;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.swing.mdi.MDIClientEvent;
import ilog.views.appframe.swing.mdi.MDIClientListener;

/**
 * MDI client listener that synchronizes the scenario explorer with the MDI client editor tabs.
 * When the active tab changes in the MDI client, the matching item is shown in the scenario explorer.
 */
public class IloMDISychronizer implements MDIClientListener {
  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  private final IloScenarioExplorerView _explorerView;
  /**
	 * Constructor.
	 * @param explorerView The explorer view for synchronization
	 */
	public IloMDISychronizer(IloScenarioExplorerView explorerView) {
    _explorerView = explorerView;
	}
	
	// implementation of MDIClientListener interface
	public void frameActivated(MDIClientEvent evt) {
		// Events without a container are ignored.
		if (evt.getContainer() == null)
			return;
		IlvDocumentView[] views = evt.getContainer().getViews();
		// Select corresponding node in the explorer
		IlvDocumentView activeView = views[0];
		IlvDocument doc = activeView.getDocument();
		_explorerView.showScenarioItem(doc);
	}

	/**
	 * Closing and deactivation leave the explorer selection as it is.
	 */
	public void frameClosed(MDIClientEvent evt) {
	}

	public void frameClosing(MDIClientEvent evt) {
	}

	public void frameDeactivated(MDIClientEvent evt) {
	}

}
