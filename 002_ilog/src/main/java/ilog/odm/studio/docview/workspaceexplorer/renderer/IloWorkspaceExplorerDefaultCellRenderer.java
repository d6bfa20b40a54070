package ilog.odm.studio.docview.workspaceexplorer.renderer;

import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.utils.IloResourceProvider;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default implementation of the table cell renderer.
 * 
 */
public class IloWorkspaceExplorerDefaultCellRenderer extends
		DefaultTableCellRenderer implements IloWorkspaceExplorerItemAccessor {

	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -6723731436308520599L;

	private final IloWorkspaceService _workspaceService;
	private final IloResourceProvider _resourceProvider;
	/**
	 * Read by subclasses while painting, so the caller sets it through setWorkspaceItem before
	 * each cell is rendered. It stays from one cell to the next until it is set again.
	 */
	private IloWorkspaceItem _item;

	/**
	 * Constructor.
	 * 
	 * @param workspaceService
	 *            the workspace service.
	 * @param resourceProvider
	 *            the resource provider.
	 */
	public IloWorkspaceExplorerDefaultCellRenderer(
			IloWorkspaceService workspaceService,
			IloResourceProvider resourceProvider) {
		_workspaceService = workspaceService;
		_resourceProvider = resourceProvider;
	}

	/**
	 * Getter for the workspace service.
	 * 
	 * @return workspace service.
	 */
	public IloWorkspaceService getWorkspaceService() {
		return _workspaceService;
	}

	/**
	 * Getter for the resource provider.
	 * 
	 * @return the resource provider.
	 */
	public IloResourceProvider getResourceProvider() {
		return _resourceProvider;
	}

	/** {@inheritDoc} */
	public void setWorkspaceItem(IloWorkspaceItem item) {
		// The value is kept as given. Null is stored as is.
		_item = item;
	}

	/** {@inheritDoc} */
	public IloWorkspaceItem getWorkspaceItem() {
		return _item;
	}
}
