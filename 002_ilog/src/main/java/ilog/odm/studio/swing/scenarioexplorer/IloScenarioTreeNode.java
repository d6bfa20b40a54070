/*
 * Mirrors an IloExplorerItem hierarchy as Swing tree nodes. The constructor builds the whole child
 * subtree at once from folder items and looks up the view for view-description items. Indexing and
 * counting skip children whose item is not visible, so Swing sees only visible children while
 * _children keeps them all. A scenario link is stored on one node, normally the root, and is
 * inherited by descendants that have none. Equality and hashing use the explorer item's id.
 */
package ilog.odm.studio.swing.scenarioexplorer;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloViewDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class IloScenarioTreeNode implements TreeNode {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloScenarioTreeNode _parent;
	private final IloExplorerItem _explorerItem;
	private final List<IloScenarioTreeNode> _children;
	private final IloViewService _viewService;
	private final IloScenarioView _view;
	private final IloResourceProvider _provider;

	private IloScenarioLink _scenarioContext;

	public IloScenarioTreeNode(IloExplorerItem explorerItem, IloViewService viewService, IloResourceProvider provider) {
		this(null, explorerItem, viewService, provider);
	}

	protected IloScenarioTreeNode(IloScenarioTreeNode parent, IloExplorerItem explorerItem,
			IloViewService viewService, IloResourceProvider resourceProvider) {
		this._parent = parent;
		this._explorerItem = explorerItem;
		this._viewService = viewService;
		this._children = new ArrayList<IloScenarioTreeNode>();
		// Each child's constructor builds its own children in turn, so the full subtree exists as
		// soon as the root is constructed.
		makeChildren();
		if (this._explorerItem instanceof IloViewDescription) {
			IloViewDescription viewDescription = (IloViewDescription) this._explorerItem;
			_view = _viewService.getView(viewDescription.getId());
		} else
			_view = null;
		this._provider = resourceProvider;
	}

	public String getId() {
		return this._explorerItem == null ? null : this._explorerItem.getId();
	}

	@SuppressWarnings("unchecked")
	private void makeChildren() {
		if (_explorerItem instanceof IloExplorerFolder) {
			IloExplorerFolder folder = (IloExplorerFolder) _explorerItem;
			Enumeration<IloExplorerItem> _explorerChildren = folder.children();
			while (_explorerChildren.hasMoreElements()) {
				IloExplorerItem childItem = _explorerChildren.nextElement();
				IloScenarioTreeNode child = new IloScenarioTreeNode(this, childItem, _viewService, _provider);
				_children.add(child);
			}
		}
	}

	@Override
	public Enumeration<IloScenarioTreeNode> children() {
		return Collections.enumeration(_children);
	}

	@Override
	public boolean getAllowsChildren() {
		return _explorerItem instanceof IloExplorerFolder;
	}

	/**
	 * Returns the child at the given index, counting only visible children.
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {
		// Both counters start at -1 and step as children are scanned. For example, with children A
		// visible, B hidden and C visible, index 1 is first matched at C, real index 2.
		int realIndex = -1;
		int visibleIndex = -1;
		IloScenarioTreeNode childNode;
		for (Iterator<IloScenarioTreeNode> iterator = this._children.iterator(); iterator.hasNext();) {
			childNode = iterator.next();
			if (childNode.getExplorerItem().isVisible())
				visibleIndex++;
			realIndex++;
			if (visibleIndex == childIndex) {
				return this._children.get(realIndex);
			}
		}
		throw new ArrayIndexOutOfBoundsException("bad index");
	}

	@Override
	public int getChildCount() {
		// Counts from the folder's items rather than _children, and gives 0 when the folder itself
		// is hidden.
		if (_explorerItem instanceof IloExplorerFolder) {
			IloExplorerFolder folder = (IloExplorerFolder) _explorerItem;
			int count = 0;
			if (folder.isVisible()) {
				Enumeration<IloExplorerItem> children = folder.children();
				while (children.hasMoreElements())
					if (children.nextElement().isVisible())
						count++;
			}
			return count;
		} else {
			return 0;
		}
	}

	@Override
	public int getIndex(TreeNode node) {
		int realIndex = _children.indexOf(node);
		// A node that is hidden or not among the children gets -1. Otherwise only visible siblings
		// before it are counted; for example, real index 2 after one hidden sibling gives 1.
		if (realIndex < 0 || !_children.get(realIndex).getExplorerItem().isVisible())
			return -1;
		int visibleIndex = 0;
		for (int i = 0; i < realIndex; i++)
			if (_children.get(i).getExplorerItem().isVisible())
				visibleIndex++;
		return visibleIndex;
	}

	@Override
	public TreeNode getParent() {
		return _parent;
	}

	@Override
	public boolean isLeaf() {
		if (_explorerItem instanceof IloExplorerFolder) {
			IloExplorerFolder folder = (IloExplorerFolder) _explorerItem;
			return folder.isLeaf();
		} else {
			return true;
		}
	}

	public IloExplorerItem getExplorerItem() {
		return _explorerItem;
	}

	@Override
	public boolean equals(Object obj) {
		// Nodes whose items share an id are equal even under different parents, and the indexOf
		// lookup in getIndex relies on this.
		return (obj instanceof IloScenarioTreeNode)
				&& getExplorerItem().getId().equals(((IloScenarioTreeNode) obj).getExplorerItem().getId());
	}

	@Override
	public int hashCode() {
		return getExplorerItem().getId().hashCode();
	}

	public TreePath getTreePath() {
		// Recurses up to the root, so the path runs from the root down to this node.
		return _parent == null ? new TreePath(this) : _parent.getTreePath().pathByAddingChild(this);
	}

	@Override
	public String toString() {
		if (this._parent == null) {
			// The root's label is the linked scenario's name, or an empty-state message when no
			// scenario is linked.
			return (this._scenarioContext != null) ? this._scenarioContext.getName() : _provider.getFormattedString("ScenarioExplorer.emptyMessage", null);
		} else {
			return getExplorerItem().getDisplayName();
		}
	}

	public IloScenarioView getView() {
		return this._view;
	}

	public void setScenarioContext(IloScenarioLink scenarioContext) {
		this._scenarioContext = scenarioContext;
	}

	public IloScenarioLink getScenarioContext() {
		// Walks up the parent chain to the nearest node with a link. It returns null when the root
		// itself has none.
		if ((this._scenarioContext == null) && (getParent() != null)) {
			return ((IloScenarioTreeNode) getParent()).getScenarioContext();
		} else {
			return this._scenarioContext;
		}
	}
}
