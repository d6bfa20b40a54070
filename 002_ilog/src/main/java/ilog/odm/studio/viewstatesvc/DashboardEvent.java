package ilog.odm.studio.viewstatesvc;

import java.util.EventObject;

/**
 * A change of the dashboards of a dashboard service, about one dashboard or group.
 */
public class DashboardEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** What changed. */
	public static enum Type {
		INITIALIZED,
		DASHBOARD_TREE_NODE_ADDED,
		DASHBOARD_TREE_NODE_REMOVED,
		DASHBOARD_CONFIGURATION_CHANGED,
		TITLE_CHANGED,
		LAYOUT_CHANGED,
		SELECTED,
		CURRENT_DASHBOARD_CHANGED
	}

	private final IloDashboardTreeNode _node;
	private final Type _type;

	public DashboardEvent(Object source, Type type) {
		this(source, null, type);
	}

	public DashboardEvent(Object source, IloDashboardTreeNode node, Type type) {
		super(source);
		_node = node;
		_type = type;
	}

	public Type getType() {
		return _type;
	}

	public IloDashboardTreeNode getDashboardTreeNode() {
		return _node;
	}
}
