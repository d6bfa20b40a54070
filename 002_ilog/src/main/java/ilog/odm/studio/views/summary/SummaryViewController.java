/*
 * Declares the operations a summary view exposes, such as clipboard copy, selection, scenario
 * removal and table or chart setup. It also declares the tree node type used to present scenarios
 * in folders. A ScenarioTreeProvider supplies the root of that tree and receives the new scenario
 * selection whenever a scenario is added or removed. Each node either wraps one scenario as a leaf
 * or stands for a folder that holds no scenario.
 */
package ilog.odm.studio.views.summary;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

interface SummaryViewController {

	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	void copySelectionToClipboard();

	JPanel getMainPanel();

	SummaryTable getTable();

	SummaryTableModel getTableModel();

	Component getTablePane();

	void selectAll();

	void removeSelectedScenarios();

	void editTableSetup();

	void editChartSetup();

	/**
	 * Scenario tree node provider.
	 */
	public interface ScenarioTreeProvider {

		/**
		 * @return current scenario Tree
		 */
		public ScenarioTreeNode getNodeTree();

		/**
		 * Called when a scenario was added or removed from the scenario selection
		 * 
		 * @param scenarioSelection
		 */
		public void changeScenarioSelection(ScenarioDataBean[] scenarioSelection);

	}

	//INNER classes used for scenario tree
	public static class ScenarioTreeNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		ScenarioTreeNode(final ScenarioDataBean bean) {
			super(bean.getName(), false);
			_bean = bean;
		}

		/**
		 * A folder node has a null bean and allows children, and isFolder relies on that null.
		 */
		ScenarioTreeNode(final String folderName) {
			super(folderName, true);
			_bean = null;
		}

		ScenarioDataBean getScenarioDataBean() {
			return _bean;
		}

		public boolean isFolder() {
			return _bean == null;
		}

		ScenarioDataBean[] getAllScenarioDataBeansRecursively() {

			// A leaf yields just its own scenario. A folder collects its children's scenarios
			// depth-first in child order, so an empty folder gives an empty array.
			if (!isFolder())
				return new ScenarioDataBean[] {_bean};

			final LinkedList<ScenarioDataBean> leafsList = new LinkedList<ScenarioDataBean>();

			for (int i = 0, n = getChildCount(); i < n; i++) {

				// The cast requires every child added to a folder to be a ScenarioTreeNode.
				final ScenarioTreeNode child = (ScenarioTreeNode) getChildAt(i);

				leafsList.addAll(Arrays.asList(child.getAllScenarioDataBeansRecursively()));
			}

			return leafsList.toArray(new ScenarioDataBean[0]);

		}

		private final ScenarioDataBean _bean;

	}

}
