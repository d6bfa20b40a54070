package ilog.odm.studio.viewstatesvc;

/**
 * A change of the current dashboard, or of the selected dashboard or group, with the one before.
 */
public class DashboardSelectionEvent extends DashboardEvent {
	private static final long serialVersionUID = 1L;

	private final IloDashboardTreeNode _previous;

	/** The current dashboard changed. */
	public DashboardSelectionEvent(Object source, IloDashboard current, IloDashboard previous) {
		super(source, current == null ? null : current.getDashboardNode(), Type.CURRENT_DASHBOARD_CHANGED);
		_previous = previous == null ? null : previous.getDashboardNode();
	}

	/** The selected dashboard or group changed. */
	public DashboardSelectionEvent(Object source, IloDashboardTreeNode selected, IloDashboardTreeNode previous) {
		super(source, selected, Type.SELECTED);
		_previous = previous;
	}

	public IloDashboardTreeNode getPreviousSelectedDashboardTreeNode() {
		return _previous;
	}
}
