package ilog.odm.studio.viewstatesvc;

/**
 * A dashboard in the tree of a dashboard service: its title and flags, and the dashboard that
 * holds its layout (kept in the "layout" attribute of its settings).
 */
public class IloDashboardNode extends IloDashboardTreeNode {
	private static final String LAYOUT_ATTR = "layout";

	private final IloAbstractDashboardService _service;
	private IloDashboard _dashboard;

	public IloDashboardNode(IloAbstractDashboardService service) {
		_service = service;
	}

	public IloDashboardNode(IloAbstractDashboardService service, String title, IloDashboard dashboard,
			String uuid, long modifiedAt, long titleModifiedAt) {
		super(title, uuid, modifiedAt, titleModifiedAt);
		_service = service;
		if (dashboard != null) {
			setDashboard(dashboard);
		}
	}

	/** A copy of the node, with a copy of its dashboard. */
	protected IloDashboardNode(IloAbstractDashboardService service, IloDashboardNode src) {
		super(src);
		_service = service;
		if (src._dashboard != null) {
			IloDashboard dashboard = createDashboard();
			dashboard.setDefaultLayout(src._dashboard.getDefaultLayout());
			dashboard.setLayout(src._dashboard.writeToString());
			setDashboard(dashboard);
		}
	}

	@Override
	public IloDashboardTreeNode copy() {
		return new IloDashboardNode(_service, this);
	}

	/** The dashboard made for a node that has none yet. */
	protected IloDashboard createDashboard() {
		return new IloDashboard();
	}

	public IloDashboard getDashboard() {
		return _dashboard;
	}

	public void setDashboard(IloDashboard dashboard) {
		_dashboard = dashboard;
		if (dashboard != null) {
			dashboard.setDashboardNode(this);
			if (_service != null) {
				_service.configureDashboard(dashboard);
			}
		}
	}

	@Override
	protected void read(IloAbstractDashboardService.Stream node) {
		super.read(node);
		if (_dashboard == null) {
			setDashboard(createDashboard());
		}
		String layout = node.getAttribute(LAYOUT_ATTR);
		if (layout != null && !layout.isEmpty()) {
			_dashboard.setLayout(layout);
		}
	}

	@Override
	protected void write(IloAbstractDashboardService.Stream node) {
		super.write(node);
		String layout = _dashboard == null ? null : _dashboard.writeToString();
		if (layout != null) {
			node.setAttribute(LAYOUT_ATTR, layout);
		}
	}
}
