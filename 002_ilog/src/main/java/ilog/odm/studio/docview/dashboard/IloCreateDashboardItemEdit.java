package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

/**
 * Edit which is responsible for creating a new {@link IloDashboard dashboard} or a
 * {@link IloDashboardGroup group} as a child of a specified group.<br>
 * This edit should be used from the dashboard views
 */
class IloCreateDashboardItemEdit  extends IloAbstractDashboardViewEdit  {

	/**
	 * The copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = -8765181276293081559L;
	/**
	 * The parent of the created dashboard 
	 */
	private IloDashboardGroup _parentGroup;
	/**
	 * A dashboard or a group
	 */
	private IloDashboardTreeNode _newNode;
	/**
	 * The title of the dashboard used to create a new dashboard 
	 */
	private String _title;
	/**
	 * The dashboard used to create a new dashboard 
	 */
	private IloDashboard _dashboard;
	/**
	 * The modification date before creating the new object. Used to undo the
	 * creation.
	 */
	private long _oldModifiedDate;

	/**
	 * @param dashboardView The owner 
	 * @param parentGroup The parent of the node to create
	 * @param title The title of the node to create (dashboard or group)
	 * @param dashboard The dashboard to create (can be null if created the group)
	 * @param nextState The next states. Can be  <code>null</code>
	 */
	public IloCreateDashboardItemEdit(IloDashboardView dashboardView, IloDashboardGroup parentGroup,
			String title, IloDashboard dashboard, IloDashboardView.State nextState) {
		// The node is created by the first doIt from the title and the optional dashboard.
		super(dashboardView, nextState);
		_parentGroup = parentGroup;
		_title = title;
		_dashboard = dashboard;
	}

	/**
	 * Re-adds an existing node instead of creating a new one.
	 */
	public IloCreateDashboardItemEdit(IloDashboardView dashboardView, IloDashboardGroup parentGroup,
			IloDashboardTreeNode newNOde, IloDashboardView.State nextState) {
		super(dashboardView, nextState);
		_parentGroup = parentGroup;
		_newNode = newNOde;
	}
	@Override
	protected void undoIt() {
		// Removes the node and restores the parent group's modification date recorded by doIt.
		if (_newNode != null) {
			getDashboardService().removeDashboardTreeNode(_newNode);
			_parentGroup.setModifiedAt(_oldModifiedDate);
		}
	}

	@Override
	protected void doIt() {
		// Once _newNode is set, by this constructor or a first doIt, redo re-adds the same node
		// rather than creating another. Index -1 appends at the end.
		if (_newNode != null) {
			getDashboardService().addDashboardTreeNode(_newNode, _parentGroup, -1);
		} else {
			_oldModifiedDate = _parentGroup.getModifiedAt();

			if (_dashboard != null) {
				_newNode = getDashboardService().addDashboard(_title, _dashboard, 
						_parentGroup, -1);
				// The layout is saved after the dashboard is added to the service.
				_dashboard.saveLayout();
			} else {
				_newNode = getDashboardService().addDashboardGroup(_title, _parentGroup, -1);
			}
		}
	}

	@Override
	protected void setNextState() {
		// Without an explicit next state, the created node becomes the selection.
		if (getNextState() == null) {
			getDashboardService().selectDashboardTreeNode(_newNode);
		} else {
			super.setNextState();
		}
	}

	@Override
	public String getUndoPresentationName() {
		// Requires _newNode, which is set only after doIt for edits built from a title.
		if (_newNode instanceof IloDashboardGroup) {
			return getFormattedString("Dashboards.CreateItem.undo.group", _newNode.getTitle()); //$NON-NLS-1$
		} else {
			return getFormattedString("Dashboards.CreateItem.undo.dashboard", _newNode.getTitle()); //$NON-NLS-1$
		}
	}

	@Override
	public String getRedoPresentationName() {
		if (_newNode instanceof IloDashboardGroup) {
			return getFormattedString("Dashboards.CreateItem.redo.group", _newNode.getTitle()); //$NON-NLS-1$
		} else {
			return getFormattedString("Dashboards.CreateItem.redo.dashboard", _newNode.getTitle()); //$NON-NLS-1$
		}
	}
}
