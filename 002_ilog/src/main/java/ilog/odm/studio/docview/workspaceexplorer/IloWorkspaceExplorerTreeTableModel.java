/*
 * Adapts a workspace explorer model to a JIDE tree table. Column, value, renderer and editability
 * queries go to the model, while this class builds the row tree and decides which items are shown.
 * synchronizeRows rebuilds all rows from the workspace service, puts back deleted items kept by
 * the filter, and restores folder expansion afterward. accept is the check for each item: besides
 * answering yes or no, it updates the selection tag, queues change notifications, refreshes the
 * item cache and keeps the filter's hidden and display lists in step. setTreeMode switches between
 * a folder tree and a flat list of scenario rows.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloMultipleFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceCache;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerCachedHiddenItemFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerFilterListener;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceItemCache;
import ilog.odm.studio.docview.workspaceexplorer.model.IloWorkspaceExplorerModel;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class IloWorkspaceExplorerTreeTableModel
		extends TreeTableModel<IloWorkspaceExplorerTreeTableRow> {
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = -1121642458671936036L;
	private final IloStudioApplication _application;
	private final IloWorkspaceService _workspaceService;
	private final IloWorkspaceExplorerModel _model;
	/**
	 * Fully qualified names of folders that were expanded when the tree was left for the flat
	 * list. They are held only until the next switch back to tree mode, then cleared.
	 */
	private Set<String> _expandedItemPaths;

	private final IloWorkspaceExplorerNotificationManager _notificationManager;
	/**
	 * Combined filter that also holds the hidden and display lists and the deleted-item data. It
	 * is built in the constructor from the current user and this model.
	 */
	private final IloWorkspaceExplorerCachedHiddenItemFilter _filter;
	private final IloWorkspaceCache _workspaceCache;

	public IloWorkspaceExplorerTreeTableModel(IloStudioApplication application,
			IloWorkspaceService workspaceService, IloWorkspaceExplorerModel model,
			IloWorkspaceExplorerNotificationManager notifiactionManager) {
		_application = application;
		_workspaceService = workspaceService;
		_model = model;

		_notificationManager = notifiactionManager;
		// Registers this model with the notification manager, which accept later feeds through
		// addNotification.
		_notificationManager.setTableModel(this);
		
		_filter = new IloWorkspaceExplorerCachedHiddenItemFilter(
				application.getDecisionService().getDataService()
				.getCurrentUser(), this);
		// The cache belongs to the filter; this model shares it to read stored values of deleted
		// items and to refresh entries in accept.
		_workspaceCache = _filter.getWorkspaceCache();
		
		_filter.addFilterListener( new IloWorkspaceExplorerFilterListener() {
			@Override
			public void filterEnabled() {}
			@Override
			public void filterDisabled() 
			{
			}
			
			@Override
			public void filterChanged() {
				IloWorkspaceItem item = _workspaceService.getKeyScenarioLink("CURRENT_KEY");
				if (item != null) {
					if (accept(item)) {
						_workspaceService.clearTag("SELECTED_TAG");
						_workspaceService.addTag(item, "SELECTED_TAG");
					}
				}
			}
		});	
	}

	public IloMultipleFilter<IloWorkspaceItem> getFilter() {
		return _filter;
	}

	public void addFilter(IloFilter<IloWorkspaceItem> filter) {
		_filter.addFilter(filter);
	}

	public void removeFilter(IloFilter<IloWorkspaceItem> filter) {
		_filter.removeFilter(filter);
	}

	public IloWorkspaceExplorerModel getWorkspaceExplorerModel() {
		return _model;
	}

	public int getColumnCount() {
		return _model.getColumnCount();
	}

	public String getColumnId(int column) {
		return _model.getColumnId(column);
	}

	public int getColumnIndexById(String id) {
		return _model.getColumnIndexById(id);
	}

	public String getColumnName(int column) {
		return _model.getColumnName(column);
	}

	public Object getValueAt(IloWorkspaceItem workspaceItem, int columnIndex) {
		if (workspaceItem == null) {
			return null;
		}

		// Deleted items that are in the workspace cache are shown from the values stored there
		// rather than from the explorer model. A column past the end of the stored values, e.g.
		// index 5 with 4 values, yields null.
		if (workspaceItem.isDeleted() && _workspaceCache.containsItem(workspaceItem)) {
			IloWorkspaceItemCache itemCache = _workspaceCache.getWorkspaceItemCache(workspaceItem);

			List<Object> values = itemCache.getValues();
			if (columnIndex < values.size())
				return values.get(columnIndex);
			else
				return null;
		}

		return _model.getValueAt(workspaceItem, columnIndex);
	}
	
	public Class<?> getCellClassAt(IloWorkspaceItem workspaceItem, int columnIndex) {
		return _model.getCellClassAt(workspaceItem, columnIndex);
	}

	public String getTooltipAt(IloWorkspaceItem item, int column) {
		return _model.getTooltipAt(item, column);
	}

	public TableCellRenderer getCellRenderer(IloWorkspaceItem item, int column) {
		return _model.getCellRenderer(item, column);
	}

	public int[] getSearchFields() {
		return _model.getSearchFields();
	}

	@SuppressWarnings("unchecked")
	public List<IloWorkspaceItem> getWorkspaceItems() {
		// Tree mode lists every workspace item. The flat list uses only scenario contexts, cast
		// through a raw List to the item type.
		if (isTreeMode()) {
			return IloLegacyScenarioHelper
					.getAllWorkspaceItem(_workspaceService.getWorkspace());
		}
		return (List<IloWorkspaceItem>) (List) IloLegacyScenarioHelper
			.getAllScenarioContexts(_workspaceService.getWorkspace());
	}

	/**
	 * Steps run in this order: model check, filter check, selection cleanup, notification, cache
	 * update, then list bookkeeping. A null item, or one the model rejects, returns false before
	 * any side effect.
	 */
	public boolean accept(IloWorkspaceItem item) {
		if (item == null || !_model.accept(item))
			return false;

		boolean itemAccepted = _filter.accept(item);        
		Collection<IloWorkspaceItem> selections = _workspaceService.getTagWorkspaceItems("SELECTED_TAG");
		
		// A selected item that the filter now rejects loses the selection tag. If that leaves
		// nothing selected, the workspace itself is tagged so the selection does not end up empty.
		if (!itemAccepted && selections.contains(item)) {
			_workspaceService.removeTag(item, "SELECTED_TAG");
			selections = _workspaceService.getTagWorkspaceItems("SELECTED_TAG");
			if (selections.size() == 0)
				_workspaceService.addTag(_workspaceService.getWorkspace(), "SELECTED_TAG");
		}
		

		// A deleted or flagged item raises a notification only when someone other than the current
		// user made the last change. A null last modifier raises none.
		if ((item.isDeleted() || _filter.hasNotification(item))
				&& getLastModifier(item) != null
				&& !getLastModifier(item).equals(
						_application.getDecisionService().getDataService()
						.getCurrentUser())) {
			_notificationManager.addNotification(item);
		}

		_workspaceCache.updateWorkspaceItemCache(item);

		List<IloWorkspaceItem> hiddenList = _filter.getHiddenList();
		List<IloWorkspaceItem> displayList = _filter.getDisplayList();

		// Keeps the hidden and display lists disjoint and free of duplicates: an accepted item
		// moves to the display list, a rejected one to the hidden list.
		if(itemAccepted)
		{
		    if(hiddenList.contains(item))
		        hiddenList.remove(item);

		    if(!displayList.contains(item))
		        displayList.add(item);

		}else{

            if(!hiddenList.contains(item))
                hiddenList.add(item);

            if(displayList.contains(item))
                displayList.remove(item);
		}

		return itemAccepted;
	}

	/**
	 * Deleted items report the workspace's last modifier and folders report their workspace's. Any
	 * other item is treated as a scenario link and reports its scenario's modifier.
	 */
	public IloUser getLastModifier(IloWorkspaceItem item) {
		if (item.isDeleted()) {
			return getWorkspace().getLastModifier();
		}

		if (item instanceof IloWorkspaceFolder)
			return item.getWorkspace().getLastModifier();

		return ((IloScenarioLink)item).getScenario().getLastModifier();
	}

	private void clearRows() {
		ExpandableRow root = (ExpandableRow) getRoot();
		root.removeAllChildren();
	}

	/**
	 * Prepares deleted-item data first and remembers expanded folders before the old rows are
	 * cleared, then re-expands those folders by item identity at the end. With no workspace, the
	 * table is left empty and listeners are notified.
	 */
	public void synchronizeRows() {
		try {
			_filter.prepareDeletedItems(_workspaceService);
			Set<IloWorkspaceItem> items = getExpandedItems();
			clearRows();

			IloWorkspace workspace = _workspaceService.getWorkspace();
			if (workspace == null) {
				fireTableDataChanged();
				return;
			}
			IloWorkspaceExplorerTreeTableRow workspaceRow = new IloWorkspaceExplorerTreeTableRow(
					this, workspace);

			Collection<IloWorkspaceItemCache> deleted = _filter.getDeletedItems();
			if (isTreeMode()) {
				for (IloWorkspaceItemCache itemCache : deleted) {
					IloWorkspaceExplorerTreeTableRow parentFolder = findItem(workspaceRow, itemCache.getParent());
					// accept is evaluated before the parent check, so its side effects happen for
					// every deleted item. The item is reattached only under a parent folder row
					// found in the new tree.
					if (accept(itemCache.getItem()) && parentFolder != null) {
						parentFolder.addChild(new IloWorkspaceExplorerTreeTableRow(this, itemCache.getItem()));
					}
				}
				addRow(workspaceRow);
			} else {
				// Flat mode collects the non-folder rows under the workspace row, appends accepted
				// deleted items after them, and adds each one as a top-level row.
				List<IloWorkspaceExplorerTreeTableRow> rows = getAllScenarioRows(workspaceRow);
				for (IloWorkspaceItemCache itemCache : deleted) {
					if (accept(itemCache.getItem())) {
						rows.add(new IloWorkspaceExplorerTreeTableRow(this, itemCache.getItem()));
					}
				}
				for (IloWorkspaceExplorerTreeTableRow row : rows) {
					addRow(row);
				}
			}
			setExpandedItems(items);
		} finally {
		}
	}

	protected void setExpandedItems(final Set<IloWorkspaceItem> items) {
		List<IloWorkspaceExplorerTreeTableRow> rows = ((ExpandableRow) getRoot()).getChildren();
		for (IloWorkspaceExplorerTreeTableRow row : rows) {
			// Expands every row, at any depth, whose item is in the saved set. Items that are no
			// longer present are simply not matched.
			ExpandableHelper.visit(row, new ExpandableVisitor<IloWorkspaceExplorerTreeTableRow>() {
				public boolean visit(IloWorkspaceExplorerTreeTableRow row) {
					if (items.contains(row.getWorkspaceItem())) {
						expandRow(row, true);
					}
					return true;
				}
			});
		}
	}

	protected Set<IloWorkspaceItem> getExpandedItems() {
		final Set<IloWorkspaceItem> items = new HashSet<IloWorkspaceItem>();
		List<IloWorkspaceExplorerTreeTableRow> rows = ((ExpandableRow) getRoot())
				.getChildren();
		for (IloWorkspaceExplorerTreeTableRow row : rows) {
			ExpandableHelper.visit(row,
					new ExpandableVisitor<IloWorkspaceExplorerTreeTableRow>() {
				public boolean visit(IloWorkspaceExplorerTreeTableRow row) {
					if (row.getWorkspaceItem() instanceof IloWorkspaceFolder
							&& row.isExpanded()) {
						items.add(row.getWorkspaceItem());
					}
					return true;
				}
			});
		}
		return items;
	}

	private List<IloWorkspaceExplorerTreeTableRow> getAllScenarioRows(
			IloWorkspaceExplorerTreeTableRow root) {
		List<IloWorkspaceExplorerTreeTableRow> list = new ArrayList<IloWorkspaceExplorerTreeTableRow>();
		findAllChildren(root, list, false);
		return list;
	}

	public IloWorkspaceCache getWorkspaceCache() {
		return _workspaceCache;
	}

	/**
	 * Walks the tree depth-first. Folder rows are descended into and added only when includeFolder
	 * is true; every other row is added as it is. A folder with two scenario children yields those
	 * two rows, or three rows with the folder first when includeFolder is true.
	 */
	private void findAllChildren(IloWorkspaceExplorerTreeTableRow root,
			List<IloWorkspaceExplorerTreeTableRow> list, boolean includeFolder) {
		if (root.getWorkspaceItem() instanceof IloWorkspaceFolder) {
			
			if(includeFolder)
				list.add(root);
			
			@SuppressWarnings("unchecked")
			List<IloWorkspaceExplorerTreeTableRow> children = root.getChildren();
			for (IloWorkspaceExplorerTreeTableRow item : children) {
				findAllChildren(item, list, includeFolder);
			}
		} else {
			list.add(root);
		}
	}

	/**
	 * Leaving tree mode saves the expanded folder names before the flat rebuild. Entering tree
	 * mode rebuilds first, then restores those names and forgets them. Passing true without an
	 * earlier false leaves expansion to synchronizeRows.
	 */
	public void setTreeMode(boolean isTreeMode) {
		if (!isTreeMode)
			_expandedItemPaths = getExpandedItemPaths();
		_model.setTreeMode(isTreeMode);
		synchronizeRows();
		if (isTreeMode && _expandedItemPaths != null) {
			setExpandedItemPaths(_expandedItemPaths);
			_expandedItemPaths = null;
		}
	}

	public boolean isTreeMode() {
		return _model.isTreeMode();
	}

	public boolean isCellEditable(IloWorkspaceItem workspaceItem, int columnIndex) {
		return _model.isCellEditable(workspaceItem, columnIndex);
	}

	public IloWorkspaceExplorerTreeTableRow findChild(String... pathNames) {
		List<IloWorkspaceExplorerTreeTableRow> rows = ((ExpandableRow) getRoot()).getChildren();
		for (IloWorkspaceExplorerTreeTableRow row : rows) {
			IloWorkspaceExplorerTreeTableRow child = row.findChild(pathNames);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Linear search by equals over all rows, folders included; returns null when no row holds the
	 * item.
	 */
	private IloWorkspaceExplorerTreeTableRow findItem(IloWorkspaceExplorerTreeTableRow root, IloWorkspaceItem item) {
		List<IloWorkspaceExplorerTreeTableRow> list = new ArrayList<IloWorkspaceExplorerTreeTableRow>();
		findAllChildren(root, list, true);
		for (IloWorkspaceExplorerTreeTableRow row : list) {
			if (row.getWorkspaceItem() != null) {
				if(row.getWorkspaceItem().equals(item))
					return row;
			}
		}
		return null;
	}

	public TreePath getTreePath(int rowIndex) {
		IloWorkspaceExplorerTreeTableRow row = (IloWorkspaceExplorerTreeTableRow) getRowAt(rowIndex);
		// Returns null when no row is found for the index.
		return row == null ? null : row.getTreePath();
	}
	
	@SuppressWarnings("unchecked")
	public void updateTable()
	{	
	    // Notifies listeners without rebuilding rows; synchronizeRows is the method that rebuilds
	    // them from the workspace.
	    fireTableDataChanged();
	}
	
	public void setExpandedItemPaths(final Set<String> items) {
		List<IloWorkspaceExplorerTreeTableRow> rows = ((ExpandableRow) getRoot()).getChildren();
			// Collapsing everything first means only the workspace row and the saved folders end
			// up expanded.
			collapseAll();
		for (IloWorkspaceExplorerTreeTableRow row : rows) {
			ExpandableHelper.visit(row,	new ExpandableVisitor<IloWorkspaceExplorerTreeTableRow>() {
				public boolean visit(IloWorkspaceExplorerTreeTableRow row) {
					IloWorkspaceItem workspaceItem = row.getWorkspaceItem();
					// The workspace row, whose item is its own workspace, is always expanded.
					if(workspaceItem == workspaceItem.getWorkspace()) {
						expandRow(row, true);
					} else if (items.contains(row.getFQName())) {
						expandRow(row, true);
					}
					return true;
				}
			});
		}
	}

	public Set<String> getExpandedItemPaths() {
		final Set<String> items = new HashSet<String>();
		List<IloWorkspaceExplorerTreeTableRow> rows = ((ExpandableRow) getRoot()).getChildren();
		for (IloWorkspaceExplorerTreeTableRow row : rows) {
			ExpandableHelper.visit(row,	new ExpandableVisitor<IloWorkspaceExplorerTreeTableRow>() {
				public boolean visit(IloWorkspaceExplorerTreeTableRow row) {
					// Rows with no item, or with a deleted item, are never recorded, and the visit
					// returns false for them.
					if (row.getWorkspaceItem() == null || row.getWorkspaceItem().isDeleted())
						return false;
					if (row.getWorkspaceItem() instanceof IloWorkspaceFolder
							&& row.isExpanded()) {
						items.add(row.getFQName());
					} 
					return true;
				}
			});
		}
		return items;
	}

	public IloWorkspace getWorkspace() {
		return _workspaceService.getWorkspace();
	}
}
