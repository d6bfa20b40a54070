/*
 * Adapts a tree of IloScenarioTreeNode objects to Swing's TreeModel. It holds the current scenario
 * link and keeps a listener on that scenario, so any scenario change reaches tree listeners as a
 * change of the root. setScenarioExplorerConfig builds the root, and setScenario may be called
 * before or after it. Until a root exists, getRoot hands out an empty placeholder node.
 * Notifications run through IloSwingTaskService.runNowOrInvokeAndWaitFromTask, over an array copy
 * of the listeners.
 */
package ilog.odm.studio.swing.scenarioexplorer;

import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.ui.IloSwingTaskService;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * SCENARIO EXPLORER TREE MODEL CLASS
 */
public class IloScenarioExplorerTreeModel implements TreeModel {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private IloScenarioTreeNode _root;
	private final IloResourceProvider _resourceProvider;
	/**
	 * Each notification copies this list into an array first, so a listener added or removed
	 * during notification does not disturb the loop.
	 */
	private final Vector<TreeModelListener> _listeners = new Vector<TreeModelListener>();
	private final IloScenarioListener _scenarioListener;

	private IloScenarioLink _scenarioContext;

	public IloScenarioExplorerTreeModel(IloResourceProvider resourceProvider) {
		_resourceProvider = resourceProvider;
		_scenarioListener = new IloScenarioListener() {
			@Override
			public void notifyChanged(IloScenarioEvent evt) {
				scenarioChanged();
			}
		};
	}

	public void setScenario(IloScenarioLink scenarioContext) {
		_scenarioContext = scenarioContext;
		// With no root yet, only the link is stored; setScenarioExplorerConfig attaches the
		// listener once the root is built.
		if (_root == null) {
			return;
		}
		IloScenarioLink previous = _root.getScenarioContext();
		_root.setScenarioContext(scenarioContext);
		// The listener moves from the previous scenario to the new one, so only the current
		// scenario reports to this model.
		if (previous != null) {
			IloScenario scenario = (IloScenario) previous.getScenario();

			scenario.removeListener(_scenarioListener);
		}
		if (scenarioContext != null) {
			IloScenario scenario = (IloScenario) scenarioContext.getScenario();

			scenario.addListener(_scenarioListener);
		}
		scenarioChanged();
	}

	public IloScenarioLink getScenario() {
		return _scenarioContext;
	}

	private void scenarioChanged() {
		// The event names only the root path, so listeners treat a scenario change as a change of
		// the root row, whose label is the scenario name.
		final TreeModelEvent evt = new TreeModelEvent(this, new Object[] { _root });
		final TreeModelListener[] listeners = _listeners.toArray(new TreeModelListener[0]);
		IloSwingTaskService.runNowOrInvokeAndWaitFromTask(new Runnable() {

			@Override
			public void run() {
				for (TreeModelListener listener : listeners) {
					listener.treeNodesChanged(evt);
				}
			}

		});
	}

	private void fireStructureChanged() {
		final TreeModelEvent evt = new TreeModelEvent(this, new Object[] { getRoot() });
		final TreeModelListener[] listeners = _listeners.toArray(new TreeModelListener[0]);
		IloSwingTaskService.runNowOrInvokeAndWaitFromTask(new Runnable() {

			@Override
			public void run() {
				for (TreeModelListener listener : listeners) {
					listener.treeStructureChanged(evt);
				}
			}

		});
	}

	/**
	 * Notifies about scenario node change in explorer
	 */
	public void fireNodeChanged(Object node) {
		// A value that is not an IloScenarioTreeNode is reported as a one-element path.
		TreePath path = (node instanceof IloScenarioTreeNode) ? ((IloScenarioTreeNode) node).getTreePath()
				: new TreePath(node);
		final TreeModelEvent evt = new TreeModelEvent(this, path);
		final TreeModelListener[] listeners = _listeners.toArray(new TreeModelListener[0]);
		IloSwingTaskService.runNowOrInvokeAndWaitFromTask(new Runnable() {

			@Override
			public void run() {
				for (TreeModelListener listener : listeners) {
					listener.treeNodesChanged(evt);
				}
			}
		});
	}

	// TreeModel implementation.

	@Override
	public Object getRoot() {
		if (_root == null)
			return new DefaultMutableTreeNode();
		return _root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		TreeNode parentNode = (TreeNode) parent;
		return parentNode.getChildAt(index);

	}

	@Override
	public int getChildCount(Object parent) {
		TreeNode parentNode = (TreeNode) parent;
		return parentNode.getChildCount();
	}

	@Override
	public boolean isLeaf(Object obj) {
		TreeNode node = (TreeNode) obj;
		return node.isLeaf();
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Editing tree values is not supported by this model.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		TreeNode parentNode = (TreeNode) parent;
		return parentNode.getIndex((TreeNode) child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		_listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		_listeners.remove(l);
	}

	public void setScenarioExplorerConfig(IloScenarioExplorerConfig scenarioExplorerConfig, IloViewService viewService) {
		// Computed before _root is replaced. For example, if setScenario ran while the root was
		// null, it stored the link and returned, so the listener is attached here. On later calls
		// the root is non-null and setScenario has already attached it.
		boolean registerListener = _root == null && _scenarioContext != null;
		// Each call rebuilds the whole node tree from the configuration, then fires a structure
		// change.
		_root = new IloScenarioTreeNode(scenarioExplorerConfig.getRootFolder(), viewService, _resourceProvider);
		_root.setScenarioContext(_scenarioContext);
		if (registerListener) {
			IloScenario scenario = (IloScenario) _scenarioContext.getScenario();

			scenario.addListener(_scenarioListener);
		}
		fireStructureChanged();
	}

}
