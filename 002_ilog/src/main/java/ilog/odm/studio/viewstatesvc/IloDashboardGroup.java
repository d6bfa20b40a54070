package ilog.odm.studio.viewstatesvc;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of dashboards and groups, in order.
 */
public class IloDashboardGroup extends IloDashboardTreeNode {
	private final List<IloDashboardTreeNode> _nodes = new ArrayList<IloDashboardTreeNode>();

	public IloDashboardGroup() {
	}

	public IloDashboardGroup(String title, String uuid, long modifiedAt) {
		this(title, uuid, modifiedAt, modifiedAt);
	}

	public IloDashboardGroup(String title, String uuid, long modifiedAt, long titleModifiedAt) {
		super(title, uuid, modifiedAt, titleModifiedAt);
	}

	/** A copy of the group and, copied in turn, of its content. */
	protected IloDashboardGroup(IloDashboardGroup src) {
		super(src);
		for (IloDashboardTreeNode node : src._nodes) {
			addDashboardItem(node.copy(), -1);
		}
	}

	@Override
	public IloDashboardTreeNode copy() {
		return new IloDashboardGroup(this);
	}

	public List<IloDashboardTreeNode> getNodes() {
		return _nodes;
	}

	/** Adds the node at the index (at the end for -1); the group becomes its parent. */
	public void addDashboardItem(IloDashboardTreeNode node, int index) {
		if (index < 0 || index > _nodes.size()) {
			_nodes.add(node);
		} else {
			_nodes.add(index, node);
		}
		node.setParent(this);
	}

	/** Removes the node; false when it is not in the group. */
	public boolean removeDashboardNode(IloDashboardTreeNode node) {
		if (!_nodes.remove(node)) {
			return false;
		}
		node.setParent(null);
		return true;
	}

	/** Removes all the content. */
	public void empty() {
		for (IloDashboardTreeNode node : _nodes) {
			node.setParent(null);
		}
		_nodes.clear();
	}
}
