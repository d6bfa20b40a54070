/*
 * Shows the rows of a rule category table as a tree table with a name column, an active column and
 * an optional priority column. dataChanged reads the category table from the table container and
 * passes its rows to the superclass, which builds the tree through makeNode. Edits made through
 * setValueAt are not written to the tables directly: each becomes a value change event, or a
 * composite of several, registered with the edit factory. For comparison, a second model is built
 * over the reference container and matched to this one node by node. setTree must be called before
 * isNewRow or getDifference, because both resolve display rows through the JTree.
 */
package ilog.odm.studio.views.rule;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.IloTableRowTreeTableModel;
import ilog.odm.studio.swing.util.treetable.TreeTableModel;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.requirements.IloPriorityRenderer;
import ilog.odm.studio.views.rule.nodes.IloFolderTreeNode;
import ilog.odm.studio.views.rule.nodes.IloRuleCategoryNode;
import ilog.odm.studio.views.rule.nodes.IloRuleContainerNode;
import ilog.odm.studio.views.rule.nodes.IloRuleInstanceNode;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odms.utils.IloStringUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The TableModel for displaying the rules families
 */
public class IloRuleTreeTableModel extends IloTableRowTreeTableModel implements IloRowKeyModel {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	/**
	 * Column indexes shared by getColumnName, getColumnClass, getValueAt, isCellEditable and
	 * setValueAt. PRIORITY_COL is shown only when getColumnCount returns 3.
	 */
	public final static int NAME_COL = 0;
	public final static int ACTIVE_COL = 1;
	public final static int PRIORITY_COL = 2;

	private final IloResourceProvider _resourceProvider;
	/**
	 * Reference model and the persistent id of the scenario it was built for. updateRefModel
	 * rebuilds the model only when that id changes.
	 */
	private IloRuleTreeTableModel _refModel = null;
	private String _lastReferenceScenarioId = null;

	private final IloTableContainer _tableProvider;
	private final IloRuleCategory _ruleCategory;
	private final IloEditFactory _editFactory;
	private final IloComparisonManager _comparisonManager;
	/**
	 * isNewRow and getDifference map a display row to a node through getPathForRow on this tree,
	 * so it must be set before either is called.
	 */
	private JTree _tree;
	private final IloRuleViewDescription _viewDescription;

	/**
	 * Constructor
	 * 
	 * @param tableProvider
	 *            table provider
	 * @param viewDescription
	 *            description of the displayed view
	 */
	public IloRuleTreeTableModel(IloResourceProvider resourceProvider,
			IloComparisonManager comparisonManager,
			IloRuleCategory ruleCategory, IloEditFactory editFactory,
			IloTableContainer tableProvider,
			IloRuleViewDescription viewDescription) {
		// The root is a category node with no row. The parent and name column indexes for the
		// superclass come from the helpers below.
		super(new IloRuleCategoryNode(viewDescription.getDisplayName(), null),
				getParentIndex(ruleCategory), getNameIndex(ruleCategory));
		_viewDescription = viewDescription;
		_comparisonManager = comparisonManager;
		_ruleCategory = ruleCategory;
		_resourceProvider = resourceProvider;
		_editFactory = editFactory;
		_tableProvider = tableProvider;
	}

	/**
	 * The parent column index is 1 when a category is given and 3 when it is null. The name index
	 * is 0 in both cases.
	 */
	static int getParentIndex(IloRuleCategory ruleCategory) {
		return ruleCategory == null ? 3 : 1;
	}

	static int getNameIndex(IloRuleCategory ruleCategory) {
		return ruleCategory == null ? 0 : 0;
	}

	/**
	 * returns the number of columns displayed.
	 * 
	 * @return the number of columns displayed
	 * @see javax.swing.table.TableModel#getColumnCount
	 */
	public int getColumnCount() {
		// The priority column is counted only when the view makes it visible, so index 2 is
		// requested only in that case.
		return _viewDescription.isPriorityColumnVisible() ? 3 : 2;
	}

	/**
	 * Implementation of the superclass method
	 * 
	 * @return the column name, given a column index.
	 * @see javax.swing.table.TableModel#getColumnName
	 */
	public String getColumnName(int column) {
		switch (column) {
		case NAME_COL:
			return _resourceProvider.getFormattedString(
					"RuleTask.Columns.Name", null);
		case ACTIVE_COL:
			return _resourceProvider.getFormattedString(
					"RuleTask.Columns.Active", null);
		case PRIORITY_COL:
			return _resourceProvider.getFormattedString(
					"RuleTask.Columns.Priority", null);
		default:
			return null;
		}
	}

	/**
	 * @return the data class for a column.
	 * @see javax.swing.table.TableModel#getColumnClass
	 */
	public Class getColumnClass(int column) {
		switch (column) {
		case NAME_COL:
			return TreeTableModel.class;
		case ACTIVE_COL:
			return Boolean.class;
		case PRIORITY_COL:
			return String.class;
		default:
			return null;
		}
	}

	/**
	 * Rebuilds the displayed tree from the rule category table.
	 */
	public void dataChanged() {
		// The table is looked up by the category's table id string. If the container has no such
		// table, the tree is rebuilt from an empty iterator and keeps only its root.
		IloTable t = _tableProvider.getTable(_ruleCategory
				.getRuleCategoryTableId().toString());

		if (t == null)
			setTableData(new Vector().iterator(), null);
		else
			setTableData(t.getRows().iterator(), null);
	}

	/**
	 * Column 2 false means a rule instance: column 4 holds the template prefix used to find its
	 * template, and column 0 holds the item id. Column 2 true means a folder when the parent
	 * column 1 is set, and a category node when it is null.
	 */
	public IloTableRowTreeNode makeNode(IloRow row) {
		if (!row.getBooleanValue(2)) {
			String tablePrefix = row.getStringValue(4);
			IloRuleTemplate template = _ruleCategory.getRuleTemplate(tablePrefix);
			IloReadOnlyRuleInstance inst = new IloReadOnlyRuleInstance(_tableProvider,
					row.getStringValue(0), template, _ruleCategory);
			return new IloRuleInstanceNode(row, inst);
		} else if (row.getStringValue(1) != null)
			return new IloFolderTreeNode(row);
		else
			return new IloRuleCategoryNode(_viewDescription.getDisplayName(), row);
	}

	/**
	 * The name column falls to the default branch and returns null. A null priority is shown as
	 * "inherited", and setItemPriority maps that text back to null.
	 */
	public Object getValueAt(Object aNode, int column) {
		IloRuleItemNode node = (IloRuleItemNode) aNode;
		switch (column) {
		case ACTIVE_COL:
			return node.isActive();

		case PRIORITY_COL:
			String priority = node.getPriority();
			if (priority == null)
				priority = "inherited";
			return priority;

		default:
			return null;
		}
	}

	/**
	 * Searches depth-first, checking each child before descending into it, and returns the first
	 * match. A node matches when column 0 equals itemId and the prefixes agree. A null prefix
	 * matches only nodes whose column 4 is null, meaning folders and categories. Otherwise column
	 * 4 must equal the prefix, which separates rule instances that share an id but come from
	 * different templates.
	 */
	private IloTableRowTreeNode getItemNode(TreeNode parent, String itemId,
			String prefix) {
		Enumeration it = parent.children();
		while (it.hasMoreElements()) {
			IloTableRowTreeNode child = (IloTableRowTreeNode) it.nextElement();
			String childId = child.getValues().getStringValue(0);
			String childPrefix = child.getValues().getStringValue(4);
			if (childId.equals(itemId)) {
				if (prefix == null) { // We want the folder or the category.
					if (childPrefix == null)
						return child;
				} else {
					if (prefix.equals(childPrefix))
						return child;
				}
			}
			IloTableRowTreeNode result = getItemNode(child, itemId, prefix);
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * When both arguments are null the root itself is returned. For example, ("r1", "T") finds the
	 * instance whose row has id r1 and prefix T.
	 */
	public IloTableRowTreeNode getItemNode(String itemId, String prefix) {
		TreeNode node = (TreeNode) getRoot();
		if (itemId == null && prefix == null)
			return (IloRuleCategoryNode) node;
		return getItemNode(node, itemId, prefix);
	}

	public boolean isCellEditable(Object aNode, int column) {
		// If the edit factory marks the category table as not editable, only the name column stays
		// editable.
		if (!_editFactory.isEditable(_ruleCategory.getRuleCategoryTableId().toString()) && column > NAME_COL)
			return false;
		IloRuleItemNode node = (IloRuleItemNode) aNode;
		switch (column) {
		case ACTIVE_COL:
			// A rule or folder under an inactive parent cannot be toggled. The root has no parent
			// and can always be toggled.
			IloRuleItemNode parent = (IloRuleItemNode) node.getParent();
			if (parent == null)
				return true;
			return parent.isActive();
		case PRIORITY_COL:
		case NAME_COL:
			return true;
		default:
			return false;
		}

	}

	/**
	 * This method modifies the rules or folders activation
	 * 
	 * If the activation changes for a folder, all the rule inside this folder
	 * is switched
	 */
	private void setItemActivation(IloRuleItemNode node, boolean active) {
		// skip cases when there's nothing to do.
		if (node.isActiveInternal() == active)
			return;

		// The category row is located by its index in the category table. Its column 3 is the
		// value changed, with the row's current value recorded as the old value.
		IloTable rcTable = _tableProvider.getTable(_ruleCategory.getRuleCategoryTableId().toString());
		// get Index of the rule to be updated in category table
		IloRow r = node.getValues();
		int rowIndex = IloTableEventUtil.getIndexInTable(r, rcTable);

		// Every change for one toggle is collected in this composite event, so it goes through a
		// single registerEditEvent call.
		IloCompositeEvent evt = new IloCompositeEvent(this);
		// create an event to change the status of the current row
		IloValueChangeEvent rcTableEvt = IloDataEventHelper.newValueChangeEvent(this, rcTable, rowIndex, 3,
				active, r.getValue(3));
		evt.addEvent(rcTableEvt);
		String instanceTidString = node.getValues().getStringValue(4);
		// For a single rule, the prefix selects the template. The template gives the instance
		// table and its active column, and the row is found by the item id key. Passing !active as
		// the old value is consistent with the early return above, which exits when the internal
		// state already equals active.
		if (node instanceof IloRuleInstanceNode) {
			// for rule instances, we need the rule template so as to update the
			// table of the rule family
			IloRuleTemplate template = _ruleCategory
					.getRuleTemplate(instanceTidString);
			String instanceTid = template.getInstanceTableId().toString();
			IloTable instanceT = _tableProvider.getTable(instanceTid);

			// then we update the element in the instance table
			IloRow instanceRow = instanceT.getRowAtKey(new IloRowKeyImpl(node
					.getItemId()));
			int indexInTable = IloTableEventUtil.getIndexInTable(instanceRow,
					instanceT);
			IloValueChangeEvent propEvt = IloDataEventHelper
					.newValueChangeEvent(this, instanceT,
							indexInTable,
							template.getActiveColIndex(), active, !active);
			evt.addEvent(propEvt);
		} else // in case we are dealing with a folder
		{
			// For a folder, prefixes maps each template prefix to a Vector of rule nodes whose
			// effective state will change. Each prefix's instance table then gets one event per
			// rule.
			HashMap prefixes = new HashMap();
			IloRuleContainerNode changed = (IloRuleContainerNode) node;
			// Compute the list of rule instances that need to be updated
			collectChangingStateRules(changed, active, prefixes, changed);

			// Now process each impacted tables
			Iterator it = prefixes.keySet().iterator();
			while (it.hasNext()) {
				String curTidString = (String) it.next();
				IloRuleTemplate template = _ruleCategory
						.getRuleTemplate(curTidString);
				String curInstanceTid = template.getInstanceTableId()
						.toString();
				IloTable instanceTable = _tableProvider.getTable(curInstanceTid);
				Vector v = (Vector) prefixes.get(curTidString);

				Iterator ruleIterator = v.iterator();
				while (ruleIterator.hasNext()) {
					IloRuleInstanceNode rule = (IloRuleInstanceNode) ruleIterator
							.next();
					IloRowKey key = new IloRowKeyImpl(rule.getItemId());
					int row = IloTableEventUtil.getIndexInTable(
							instanceTable.getRowAtKey(key), instanceTable);
					IloValueChangeEvent propagateEvt = IloDataEventHelper
							.newValueChangeEvent(this,
									instanceTable, row,
									template.getActiveColIndex(), active, !active);
					evt.addEvent(propagateEvt);
				}
			}
		}
		IloSelectionDescription sel = new IloRuleItemSelection(
				_viewDescription.getId(), node.getItemId(), instanceTidString);
		_editFactory.registerEditEvent(evt, sel, sel, "");
	}

	/**
	 * Computes the state a rule would have after the change by walking up from the rule. Reaching
	 * the changed container yields the new status, and any inactive node met on the way forces
	 * false. For example, if folder F is switched on but subfolder S under it is inactive
	 * internally, a rule in S stays false.
	 */
	private boolean newStatus(IloRuleItemNode child, boolean newStatus,
			IloRuleContainerNode changed) {
		if (child == changed)
			return newStatus;

		if (!child.isActiveInternal())
			return false;

		return newStatus((IloRuleItemNode) child.getParent(), newStatus, changed);
	}

	private void collectChangingStateRules(IloRuleContainerNode folder,
			boolean newStatus, HashMap prefixes, IloRuleContainerNode changed) {
		Enumeration children = folder.children();
		while (children.hasMoreElements()) {
			IloRuleItemNode child = (IloRuleItemNode) children.nextElement();
			if (child instanceof IloRuleInstanceNode) {
				// Only rules whose computed state differs from their current isActive are
				// collected. Every non-instance child is treated as a folder and searched
				// recursively.
				if (newStatus(child, newStatus, changed) == child.isActive())
					continue;
				String childPrefix = child.getValues().getStringValue(4);
				Vector sisters = (Vector) prefixes.get(childPrefix);
				if (sisters == null) {
					sisters = new Vector();
					prefixes.put(childPrefix, sisters);
				}
				sisters.add(child);
			} else
				collectChangingStateRules((IloFolderTreeNode) child,
						newStatus, prefixes, changed);
		}
	}

	/**
	 * Implements the <code>TreeTableModel</code> interface.
	 * <code>JTreeTable</code> invokes this method whenever it changes the
	 * value of an editable cell.
	 * 
	 * @param aValue
	 *            the value to be set
	 * @param aNode
	 *            the node whose value is to be changed
	 * @param column
	 *            the column whose value is to be changed
	 */
	public void setValueAt(Object aValue, Object aNode, int column) {
		// aValue is cast to Boolean for the active column and to String for the priority and name
		// columns.
		IloRuleItemNode node = (IloRuleItemNode) aNode;
		switch (column) {
		case ACTIVE_COL:
			setItemActivation(node, ((Boolean) aValue).booleanValue());
			break;
		case PRIORITY_COL:
			setItemPriority(node, (String) aValue);
			break;
		case NAME_COL:
			setItemName(node, (String) aValue);
		}
	}

	private void setItemPriority(IloRuleItemNode node, String priority) {
		if ("inherited".equals(priority))
			priority = null;

		// The priority is written to column 5 of the category row, with node.getPriority()
		// recorded as the old value.
		String rcTid = _ruleCategory.getRuleCategoryTableId().toString();
		IloTable rcTable = _tableProvider.getTable(rcTid);
		IloRow r = node.getValues();
		IloValueChangeEvent evt = IloDataEventHelper
				.newValueChangeEvent(this, rcTable,
						IloTableEventUtil.getIndexInTable(r, rcTable),
						5, priority, node.getPriority());
		IloRuleItemSelection sel = new IloRuleItemSelection(_viewDescription
				.getId(), node.getItemId(), node.getInstanceTableId());
		_editFactory.registerEditEvent(evt, sel, sel, "");
	}

	private void setItemName(IloRuleItemNode node, String newName) {
		String rcTid = _ruleCategory.getRuleCategoryTableId().toString();
		IloTable rcTable = _tableProvider.getTable(rcTid);
		// The row key is the item id plus a null second part. Rows with column 2 false, meaning
		// rule instances, are skipped, so only folder and category names in column 6 are changed.
		// The command label is built from the old and new names.
		IloRow r = rcTable.getRowAtKey(new IloRowKeyImpl(node.getItemId(),
				null));
		if (r == null)
			return;
		if (!r.getBooleanValue(2))
			return;
		String oldName = r.getStringValue(6);
		IloValueChangeEvent evt = IloDataEventHelper.newValueChangeEvent(
				this, rcTable, IloTableEventUtil.getIndexInTable(r, rcTable),
				6, newName, oldName);
		IloRuleItemSelection sel = new IloRuleItemSelection(_viewDescription
				.getId(), node.getItemId(), null);
		String label = _resourceProvider.getFormattedString(
				"ChangeFolderName.commandName", new String[] { oldName, newName });
		_editFactory.registerEditEvent(evt, sel, sel, label);
	}

	/**
	 * @return the differences if any between the current and the reference
	 *         model
	 */
	public Object getDifference(int row, int col, IloTableContainer referenceProvider) {
		// isNewRow runs first and calls updateRefModel, which sets up _refModel for the lookups
		// below. A row missing from the reference tree is marked as different in every column. For
		// rows that do exist, the name column is never compared.
		if (isNewRow(row, referenceProvider))
			return IloLegendManagerImpl.VoidDifference;
		if (col == NAME_COL)
			return null;
		IloRuleItemNode node = (IloRuleItemNode) _tree.getPathForRow(row).getLastPathComponent();
		IloRuleItemNode refNode = (IloRuleItemNode) getRefNode(node, _refModel.getRootNode());
		if (col == ACTIVE_COL)
			return (node.isActive() != refNode.isActive()) ? IloLegendManagerImpl.VoidDifference
					: null;
		if (col == PRIORITY_COL) {
			String v1 = IloPriorityRenderer.convertValue(_resourceProvider, getValueAt(node, PRIORITY_COL));
			// Both priorities pass through the renderer's conversion before being compared with
			// the view's comparison precision.
			String v2 = IloPriorityRenderer.convertValue(_resourceProvider, _refModel.getValueAt(refNode,PRIORITY_COL));
			return IloLegendManagerImpl.getDifference(v1, v2, _viewDescription.getComparisonPrecision());
		}
		return null;
	}

	/**
	 * Fixed answers: no row keys, model columns map one to one onto schema columns, and no cell is
	 * frozen or a key column.
	 */
	public IloRowKey getRowKey(int row, int col) {
		return null;
	}

	public int getSchemaColumn(int modelColumn) {
		return modelColumn;
	}

	public boolean isFrozen(int row, int col) {
		return false;
	}

	public boolean isKeyColumn(int col) {
		return false;
	}

	public boolean isNewRow(int row, IloTableContainer referenceProvider) {
		updateRefModel(referenceProvider);
		IloRuleItemNode node = (IloRuleItemNode) _tree.getPathForRow(row).getLastPathComponent();
		return isNewNode(node, _refModel.getRootNode());
	}

	private void updateRefModel(IloTableContainer referenceProvider) {
		// The reference id is null when there is no reference scenario. A new model, with no
		// comparison manager or edit factory, is built over referenceProvider and filled only when
		// this id differs from the last one. A change of referenceProvider alone therefore keeps
		// the old model.
		IloScenario referenceScenario = (IloScenario) _comparisonManager
				.getReferenceScenario();
		String newReferenceScenarioId = referenceScenario == null ? null : referenceScenario.getPersistentID();
		if (IloStringUtil.areEquals(newReferenceScenarioId,
				_lastReferenceScenarioId))
			return;
		_lastReferenceScenarioId = newReferenceScenarioId;
		_refModel = new IloRuleTreeTableModel(_resourceProvider, null,
				_ruleCategory, null, referenceProvider, _viewDescription);
		_refModel.dataChanged();
	}

	private boolean isNewNode(TreeNode node, IloTableRowTreeNode refRoot) {
		TreeNode refNode = getRefNode(node, refRoot);
		if (refNode == null)
			return true;
		return false;
	}

	/**
	 * Maps a node into the reference tree. It walks up to the root, which maps to refRoot, then at
	 * each level takes the first reference child whose toString equals the node's. For a path
	 * root/F/R it finds refRoot's child "F", then that node's child "R". It returns null as soon
	 * as a level has no match.
	 */
	private TreeNode getRefNode(TreeNode node, TreeNode refRoot) {
		if (node.getParent() == null)
			return refRoot;
		TreeNode refParent = getRefNode(node.getParent(), refRoot);
		if (refParent == null)
			return null;
		Enumeration it = refParent.children();
		if (it == null)
			return null;
		while (it.hasMoreElements()) {
			IloTableRowTreeNode element = (IloTableRowTreeNode) it.nextElement();
			if (element.toString().equals(node.toString()))
				return element;
		}
		return null;
	}

	/**
	 * Refresh from minRow to maxRow in the rule table.
	 */
	public void refreshItemByIndexInRCTable(int minRow, int maxRow) {
		// minRow and maxRow are inclusive indexes into the ordered rows of the category table,
		// which is cast to IloOrderedTable. Each row's node is found by id and prefix, and a
		// nodes-changed event is fired for its path.
		for (int i = minRow; i <= maxRow; i++) {
			IloRow r = ((IloOrderedTable) _tableProvider
					.getTable(_ruleCategory.getRuleCategoryTableId().toString()))
					.getOrderedRows().get(i);
			IloTableRowTreeNode node = getItemNode(r
					.getStringValue(0), r
					.getStringValue(4));
			TreePath path = node.getTreePath();
			fireTreeNodesChanged(this, path.getPath(), null, null);
		}
	}

	public void setTree(JTree tree) {
		_tree = tree;
	}

}
