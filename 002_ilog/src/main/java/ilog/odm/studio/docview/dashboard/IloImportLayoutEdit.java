/*
 * Undoable edit that replaces one dashboard's layout with a layout read from a file. The
 * constructor captures the current layout. The first doIt imports the file through the dashboard
 * service and records the resulting layout, and every later redo reapplies that recorded string
 * without reading the file again. Undo reapplies the captured old layout.
 */
package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboardNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is the import layout dashboard item edit. This is the Undoable.
 */
class IloImportLayoutEdit extends IloAbstractDashboardViewEdit {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -8765181276293081559L;
	private IloDashboardNode _dashboardItem;
	private File _file;
	private long _oldModifiedDate;
	private String _oldLayout;
	private String _newLayout;

    /**
     * Constructors
     */
    public IloImportLayoutEdit (IloDashboardView dashboardView, 
		IloDashboardNode dashboardItem,
		File file) {
		super(dashboardView, null);
		_dashboardItem = dashboardItem;
		_oldModifiedDate = dashboardItem.getModifiedAt();
		_file = file;
		_oldLayout = dashboardItem.getDashboard().getLayout();
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.docview.dashboard.IloAbstractDashboardViewEdit#undoIt()
     */
    protected void undoIt() {
		try {
			getDashboardService().applyLayout(_dashboardItem, _oldLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.docview.dashboard.IloAbstractDashboardViewEdit#doIt()
     */
    protected void doIt() {
    	// This is set only after a successful import, so if the first import fails it stays null
    	// and the next redo reads the file again.
    	if (_newLayout != null) {
			try {
				getDashboardService().applyLayout(_dashboardItem, _newLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		FileInputStream is = null;
    		try {
    			is = new FileInputStream(_file);
    			getDashboardService().importLayout(_dashboardItem, is);
    			_newLayout = _dashboardItem.getDashboard().getLayout();
    		} catch (Exception e) {
				getDashboardView().getStudioApplication()
				.showError(e.getMessage(),
						e.getCause() != null ? e.getCause() : e);
    		} finally {
    			try {
					// The stream is closed whether the import succeeded or not.
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}

    	}
    }

	protected void setNextState() {
		// With no explicit next state, the imported dashboard is selected once the edit is
		// applied.
		if (getNextState() == null) {
			getDashboardService().selectDashboardTreeNode(_dashboardItem);
		} else {
			super.setNextState();
		}
	}
    
    /**
     * @return The localized edit name to show in the undo menu item
     */
    public String getUndoPresentationName() {
        // The menu label names the imported file, not the dashboard.
        return getFormattedString("Dashboards.ImportLayout.undo.dashboard", _file.getName());
    }

    /**
     * @return The localized edit name to show in the redo menu item
     */
    public String getRedoPresentationName() {
        return getFormattedString("Dashboards.ImportLayout.redo.dashboard", _file.getName());
    }
}
