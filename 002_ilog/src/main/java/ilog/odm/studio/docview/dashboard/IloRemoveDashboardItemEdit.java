/*
 * Undoable removal of one dashboard or group from its parent group. The first doIt records the
 * parent's modification time and the item's index among its siblings, then removes the item
 * through the service. Undo puts the item back at that index and restores the parent's time.
 * calcNextState chooses what to select once the item is gone.
 */
package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

/**
 * This class is the remove dashboard item edit. This is the Undoable.
 */
class IloRemoveDashboardItemEdit extends IloAbstractDashboardViewEdit {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -8765181276293081559L;

	private IloDashboardGroup _parentGroup;
	private IloDashboardTreeNode _toRemove;
	private long _oldModifiedDate;
	private int _insertIndex = -1;

    /**
     * Constructors
     */
    public IloRemoveDashboardItemEdit (IloDashboardView dashboardView, 
			IloDashboardGroup parentGroup, 
			IloDashboardTreeNode toRemove,
			IloDashboardView.State nextState) {
		super(dashboardView, nextState);
		_parentGroup = parentGroup;
		_toRemove = toRemove;
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.docview.dashboard.IloAbstractDashboardViewEdit#calcNextState()
     */
    protected IloDashboardView.State calcNextState() {
		return new IloDashboardView.State(getNextToSelect(), null);
	}

	/**
	 * Prefers the next sibling, then the previous one, then the parent unless the parent is the
	 * top-level group, which has no parent of its own. If none of these exists, it returns the
	 * item one row below the removed item's row, as the service counts rows.
	 */
	private IloDashboardTreeNode getNextToSelect() {
		IloAbstractDashboardService service = getDashboardService();
		IloDashboardTreeNode next = service.getNextSibling(_toRemove);
		if (next != null) {
			return next;
		}
		next = service.getPreviousSibling(_toRemove);
		if (next != null) {
			return next;
		}
		IloDashboardGroup parent = service.getParent(_toRemove);
		if (service.getParent(parent) != null) {
			return parent;
		}
		int rowIndex = service.getRowIndex(_toRemove);
		return service.getRowItemAt(rowIndex+1);
	}

	/* (non-Javadoc)
     * @see ilog.odm.studio.docview.dashboard.IloAbstractDashboardViewEdit#undoIt()
     */
    protected void undoIt() {
		// Reinserting at the recorded index restores the original sibling order.
		getDashboardService().addDashboardTreeNode(_toRemove, _parentGroup, _insertIndex);
		if (_oldModifiedDate != 0) {
			_parentGroup.setModifiedAt(_oldModifiedDate);
		}
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.docview.dashboard.IloAbstractDashboardViewEdit#doIt()
     */
    protected void doIt() {
		// Zero means nothing has been captured yet, so a redo keeps the first run's index and time
		// instead of reading them again.
		if (_oldModifiedDate == 0) {
			_oldModifiedDate = _parentGroup.getModifiedAt();
			_insertIndex = getDashboardService().getChildNodes(_parentGroup).indexOf(_toRemove);
		}
		getDashboardService().removeDashboardTreeNode(_toRemove);
    }
    
    /**
     * @return The localized edit name to show in the undo menu item
     */
	public String getUndoPresentationName() {
		// Group removals and dashboard removals use different message keys.
		if (_toRemove instanceof IloDashboardGroup) {
			return getFormattedString("Dashboards.RemoveItem.undo.group", _toRemove.getTitle());
		} else {
			return getFormattedString("Dashboards.RemoveItem.undo.dashboard", _toRemove.getTitle());
		}
	}

	/**
	 * @return The localized edit name to show in the redo menu item
	 */
	public String getRedoPresentationName() {
		if (_toRemove instanceof IloDashboardGroup) {
			return getFormattedString("Dashboards.RemoveItem.redo.group", _toRemove.getTitle());
		} else {
			return getFormattedString("Dashboards.RemoveItem.redo.dashboard", _toRemove.getTitle());
		}
	}
}
