/*
 * Displays a rule category as a tree table of folders and rule instances, backed by an
 * IloRuleTreeTableModel. Tree selection and table selection both lead to selectedValueChanged,
 * which passes the chosen rule instance to the attached rule editor. Copy, cut, paste, drag and
 * delete all act on the single selected tree node. Paste and delete turn their changes into one
 * composite data event over the rule-category table and the per-template instance tables, and
 * register it with the edit factory together with redo and undo selections. Tree expansion state
 * is saved per scenario id in a map and restored when setResultData switches between scenarios.
 */
package ilog.odm.studio.views.rule;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloOpenPathRecorder;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.IloToolTipEnabledTreeTable;
import ilog.odm.studio.swing.util.IloTreePopupHandler;
import ilog.odm.studio.swing.util.table.IloTableKeyActionBinding;
import ilog.odm.studio.swing.util.treetable.IloTreeTableKeyActionBinding;
import ilog.odm.studio.swing.util.treetable.TreeTableModelAdapter;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.requirements.IloPriorityEditor;
import ilog.odm.studio.views.requirements.IloPriorityRenderer;
import ilog.odm.studio.views.rule.clipboard.IloRuleItemTransferable;
import ilog.odm.studio.views.rule.editor.IloRuleEditor;
import ilog.odm.studio.views.rule.nodes.IloFolderTreeNode;
import ilog.odm.studio.views.rule.nodes.IloRuleCategoryNode;
import ilog.odm.studio.views.rule.nodes.IloRuleContainerNode;
import ilog.odm.studio.views.rule.nodes.IloRuleInstanceNode;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.utils.IloUUID;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Column 0 holds the tree, and column 2 is handled as the priority column by the renderer, editor
 * and text overrides below.
 */
public class IloRuleTreeTable extends IloToolTipEnabledTreeTable {
	public static final String COPYRIGHT_NOTICE =
	    "Copyright Example Vendor 2005,2012"; //NOI18N
	private static final long serialVersionUID = 4854014865427981805L;
	private final IloResourceProvider _resourceProvider;
	private final IloOpenPathRecorder _openPathRecorder;
	private IloRuleEditor _ruleEditor;
	private final IloTableContainer _tableProvider;
	private final IloTreePopupHandler _popupHandler;
	/**
	 * Set only while editItemNameAtPath runs editCellAt, so that getCellEditor hands out the name
	 * editor for column 0 during that call alone.
	 */
	private boolean _editingName = false;
	private IloRuleItemNodeRenderer _treeRenderer = null;
	private final IloPriorityRenderer.Table _priorityRenderer;
	private final TableCellEditor _priorityEditor;
	/**
	 * Expansion state for each scenario id, stored when setResultData leaves that scenario.
	 */
	private final HashMap<String, IloOpenPathRecorder> _contextOpenPath = new HashMap<String, IloOpenPathRecorder>();
	/**
	 * Stays null until the first setResultData call, so nothing is stored on the first switch.
	 */
	private String _currentContextId = null;
	private final IloComparisonManager _comparisonManager;
	private final IloRuleViewDescription _ruleViewDescription;
	private final IloEditFactory _editFactory;

	public IloRuleTreeTable(IloResourceProvider resourceProvider,
			IloRuleViewDescription viewDescription,
			IloComparisonManager comparisonManager,
			IloEditFactory editFactory, IloTableContainer tableProvider,
			IloDataLinkProvider dataLinkProvider, String viewId) {
		super(new IloRuleTreeTableModel(resourceProvider,
				comparisonManager,
				viewDescription.getRuleCategory(),
				editFactory, tableProvider,
				viewDescription));
		// Starts with no menu; the setXxxPopup methods register one menu per node class.
		_popupHandler = new IloTreePopupHandler(null);
		_ruleViewDescription = viewDescription;
		_editFactory = editFactory;
		_comparisonManager = comparisonManager;
		// Hides the root and shows root handles, so the top-level items can be expanded on their
		// own.
		getTree().setRootVisible(false);
		getTree().setShowsRootHandles(true);
		_resourceProvider = resourceProvider;
		_openPathRecorder = new IloOpenPathRecorder(getTree());
		_tableProvider = tableProvider;
		// The tree listener and the table row/column listener both end in selectedValueChanged,
		// which keeps the tree selection and the editor in step with the table.
		getTree().getSelectionModel().addTreeSelectionListener(
				new MySelectionListener());
		TableRowSelectionListener listener = new TableRowSelectionListener();
		getSelectionModel().addListSelectionListener(listener);
		getColumnModel().getSelectionModel().addListSelectionListener(
				listener);
		addMouseListener(_popupHandler);
		// Wraps the tree's current default renderer, so it has to be built before setCellRenderer
		// replaces that renderer.
		_treeRenderer = new IloRuleItemNodeRenderer(
				(DefaultTreeCellRenderer) getTree().getCellRenderer(),
				resourceProvider,
				tableProvider,
				dataLinkProvider);
		getTree().setCellRenderer(_treeRenderer);
		_priorityRenderer = new IloPriorityRenderer.Table(resourceProvider);

		// Fixed column order keeps view indices equal to model indices, which getCellEditor and
		// getStringValue rely on when they test the raw index 2.
		getTableHeader().setReorderingAllowed(false);
		// Single selection matches copy, cut and delete, which each act on one tree selection
		// path.
		getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		_priorityEditor = new IloPriorityEditor(
				viewDescription.getPrioritySelection(), true,
				new IloPriorityRenderer.List(_resourceProvider));
		getRuleModel().setTree(getTree());
		initAccelerators();
		IloKeyBindingHandler.addShortcutOfPopupMenu(this,
				_popupHandler);
		IloTreeTableKeyActionBinding.addLeftRightKeyAction(this);
		IloTableKeyActionBinding.addSpaceKeyEditAction(this);

	}

	/**
	 * Binds Ctrl+V to paste, F2 to rename, and Ctrl+X to copy-then-delete in the table's focused
	 * input map.
	 */
	private void initAccelerators() {
		Action action = new AbstractAction() {
			private static final long serialVersionUID = 8463626376778066729L;

			public void actionPerformed(ActionEvent evt) {
				paste();
			}
		};
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V,
				InputEvent.CTRL_MASK, false);
		getInputMap().put(keyStroke, "paste");
		getActionMap().put("paste", action);
		action = new AbstractAction() {
			private static final long serialVersionUID = 4356795204963106193L;

			public void actionPerformed(ActionEvent evt) {
				TreePath path = getTree().getSelectionPath();
				if (path == null) {
					return;
				}
				// Rename is offered only for folders; F2 on any other node does nothing.
				if (path.getLastPathComponent() instanceof IloFolderTreeNode) {
					editItemNameAtPath(path);
				}
			}

		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
		getInputMap().put(keyStroke, "rename");
		getActionMap().put("rename", action);
		action = new AbstractAction() {
			private static final long serialVersionUID = -453244921097747858L;

			public void actionPerformed(ActionEvent evt) {
				// If the copy beeps (no selection, or a category node), delete refuses for the
				// same reasons, so a refused cut removes nothing.
				copyToClipBoard();
				delete();
			}
		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X,
				InputEvent.CTRL_MASK);
		getInputMap().put(keyStroke, "cut");
		getActionMap().put("cut", action);
	}

	/**
	 * The handler picks the menu by the class of the node under the mouse; the same applies to the
	 * two setters below.
	 */
	public void setRuleInstancePopup(JPopupMenu menu) {
		_popupHandler.setPopupMenu(IloRuleInstanceNode.class, menu);
	}

	public void setRuleCategoryPopup(JPopupMenu menu) {
		_popupHandler.setPopupMenu(IloRuleCategoryNode.class, menu);
	}

	public void setFolderPopup(JPopupMenu menu) {
		_popupHandler.setPopupMenu(IloFolderTreeNode.class, menu);
	}

	/**
	 * The table model is the adapter around the tree-table model, so the rule model is reached by
	 * unwrapping it.
	 */
	public IloRuleTreeTableModel getRuleModel() {
		TreeTableModelAdapter model = (TreeTableModelAdapter) getModel();
		return (IloRuleTreeTableModel) model.getTreeTableModel();
	}

	/**
	 * Before the rebuild, the outgoing scenario's expansion is stored in a new recorder under
	 * _currentContextId. The shared recorder saves and reapplies the current expansion around
	 * dataChanged. Any state stored for the incoming scenario is then replayed, and the category
	 * node is always expanded. Example: switching A to B to A stores A's recorder on the first
	 * switch and reopens it on the return.
	 */
	public void setResultData(String scenarioId) {
		if (_currentContextId != null) {
			IloOpenPathRecorder recorder = new IloOpenPathRecorder(getTree());
			recorder.saveOpenPath();
			_contextOpenPath.put(_currentContextId, recorder);
		}
		_openPathRecorder.saveOpenPath();
		getRuleModel().dataChanged();
		_openPathRecorder.openSavedPath();
		IloOpenPathRecorder saved = _contextOpenPath.get(scenarioId);
		if (saved != null) {
			saved.openSavedPath();
		}

		IloTableRowTreeNode node = getRuleModel().getItemNode(
				_ruleViewDescription.getRuleCategory().getId(),
				null);
		if (node != null) {
			getTree().expandPath(node.getTreePath());
		}
		_currentContextId = scenarioId;
		repaint();
	}

	/**
	 * The item must exist in the model. Its parent is expanded so the item gets a visible row, and
	 * that row is scrolled into view and selected.
	 */
	public IloRuleItemNode showItem(String itemId, String prefix) {
		TreePath path = getRuleModel().getItemNode(itemId, prefix).getTreePath();
		getTree().expandPath(path.getParentPath());
		int row = getTree().getRowForPath(path);
		scrollRectToVisible(getCellRect(row, 0, true));
		getSelectionModel().setSelectionInterval(row, row);
		return (IloRuleItemNode) path.getLastPathComponent();
	}

	public void setRuleEditor(IloRuleEditor editor) {
		_ruleEditor = editor;
	}

	/**
	 * getRowForPath returns -1 when the path is hidden under a collapsed node; in that case no
	 * editing starts.
	 */
	public void editItemNameAtPath(TreePath path) {
		int row = getTree().getRowForPath(path);
		if (row != -1) {
			_editingName = true;
			editCellAt(row, 0);
			// Cleared right after editCellAt returns, so later editor lookups get the normal
			// column editors.
			_editingName = false;
		}
	}

	/** Selection listener for the tree. */
	public class MySelectionListener implements TreeSelectionListener {
		/** Called when the tree selection changes. */
		public void valueChanged(TreeSelectionEvent e) {
			selectedValueChanged();
		}
	}

	/**
	 * Copies the table's selected row into the tree selection. If that row is a rule instance and
	 * an editor is attached, the editor shows it and the method returns without requesting focus.
	 * Otherwise the editor is cleared with null arguments and the table takes focus.
	 */
	private void selectedValueChanged() {
		getTree().setSelectionRow(getSelectedRow());
		TreePath path = getTree().getPathForRow(getSelectedRow());
		if (path != null) {
			Object obj = path.getLastPathComponent();
			if (obj instanceof IloRuleInstanceNode) {
				IloRuleInstanceNode rNode = (IloRuleInstanceNode) obj;
				IloReadOnlyRuleInstance ruleInstance = rNode.getInstance();
				if (_ruleEditor != null) {
					_ruleEditor.editRule(ruleInstance,
							_tableProvider,
							_editFactory,
							false);
					return;
				}
			}
		}
		if (_ruleEditor != null) {
			_ruleEditor.editRule(null, null, null, false);
		}
		requestFocus();
	}

	/**
	 * Registered on both the row and the column selection models. An event covering only index 0
	 * selects the first tree row when the tree has no selection. Events whose first and last
	 * indices differ, such as a move from row 3 to row 5, refresh the editor.
	 */
	private class TableRowSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			if ((e.getFirstIndex() == 0) && (e.getLastIndex() == 0)) {
				if (getTree().getSelectionPath() == null) {
					getTree().setSelectionRow(0);
				}
			}
			if ((e.getFirstIndex() >= 0)
					&& (e.getFirstIndex() != e.getLastIndex())) {
				selectedValueChanged();
			}

		}
	}

	/**
	 * Column 0 gets a name editor seeded with the node's text only while _editingName is set.
	 * Column 2 always gets the shared priority editor.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if ((column == 0) && _editingName) {
			String name = getTree().getPathForRow(row).getLastPathComponent().toString();
			return new IloNodeNameEditor(name);
		}
		if (column == 2) {
			return _priorityEditor;
		}
		return super.getCellEditor(row, column);
	}

	/**
	 * Left empty, so any call to clearSelection on this table keeps the current selection.
	 */
	@Override
	public void clearSelection() {
		// do nothing
	}

	/**
	 * Wraps each renderer so comparison legends from the comparison manager can be drawn. The
	 * model index is used so the priority renderer follows the priority column.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		int modelColumn = convertColumnIndexToModel(column);
		if (modelColumn == 2) {
			return new IloLegendEnabledRenderer(_priorityRenderer,
					_comparisonManager);
		}
		return new IloLegendEnabledRenderer(super.getCellRenderer(row, column),
				_comparisonManager);
	}

	/**
	 * A null parent id checks names against the root's children; otherwise it checks against the
	 * children of the item with that id.
	 */
	public String makeUniqueName(String name, String parentId) {
		if (parentId == null) {
			return makeUniqueName(name, getRuleModel().getRootNode(), null);
		} else {
			return makeUniqueName(name,
					getRuleModel()
							.getItemNode(parentId, null),
					null);
		}
	}

	/**
	 * Tries the name as given, then name_2, name_3 and so on, until no child of parent (or of
	 * otherParent, when given) has that text. Example: with children "Rule" and "Rule_2", the
	 * result is "Rule_3".
	 */
	private String makeUniqueName(String name, IloTableRowTreeNode parent,
			IloTableRowTreeNode otherParent) {
		String candidate = name;
		int counter = 2;
		for (;;) {
			boolean found = false;
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i).toString().equals(candidate)) {
					found = true;
					break;
				}
			}
			if (!found && otherParent != null) {
				for (int i = 0; i < otherParent.getChildCount(); i++) {
					if (otherParent.getChildAt(i).toString().equals(candidate)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				return candidate;
			}
			candidate = name + "_" + counter;
			counter++;
		}
	}

	/**
	 * Sizes columns from sample text: column 0 to a long sample label, column 1 to the "Active"
	 * header text plus three spaces, and column 2, if present, to a priority-sized label. A table
	 * with no columns is left as is.
	 */
	public void createDefaultColumnsFromModel() {

		super.createDefaultColumnsFromModel();
		if (getColumnCount() == 0) {
			return;
		}
		getColumnModel().getColumn(0).setPreferredWidth(new JLabel(
				"This is a long rule that we"
						+ " want to be able to display").getPreferredSize().width); //NOI18N
		int activeWidth = getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
				this,
				IloOdmResourceProvider.getResourceProvider().getFormattedString(
						"RuleTask.Columns.Active", null) + "   ", //$NON-NLS-2$
				false,
				false,
				-1,
				1).getPreferredSize().width;
		getColumnModel().getColumn(1).setPreferredWidth(activeWidth);
		if (getColumnModel().getColumnCount() > 2) {
			getColumnModel().getColumn(2).setPreferredWidth(
					new JLabel("Very medium hig").getPreferredSize().width); //NOI18N
		}
	}

	/**
	 * Puts the selected item, its category, the table container and a TSV text of the selection on
	 * the system clipboard. With no selection or a category node it only beeps.
	 */
	public void copyToClipBoard() {
		if (getTree().getSelectionPath() == null) {
			IloSwingHelper.beep();
			return;
		}
		IloRuleItemNode node = (IloRuleItemNode) getTree()
				.getSelectionPath()
				.getLastPathComponent();
		if ((node == null) || (node instanceof IloRuleCategoryNode)) {
			IloSwingHelper.beep();
			return;
		}
		Transferable toTransfer = new IloRuleItemTransferable(_ruleViewDescription.getRuleCategory(),
				node,
				_tableProvider,
				getSelectionAsTsv());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(toTransfer,
				null);
	}

	/**
	 * Text for column 2 goes through the priority converter, so the TSV copy shows the priority
	 * label instead of the raw value.
	 */
	@Override
	protected String getStringValue(int row, int col) {
		if (col==2) {
			return IloPriorityRenderer.convertValue(_resourceProvider,getValueAt(row, col));
		}
		return super.getStringValue(row, col);
	}

	public void paste() {
		pasteAdd();
	}

	/**
	 * Pastes into the selected node if it is a container, or into its parent if it is not; with no
	 * selection, into the root. The first clipboard row is the copied item and gets the target's
	 * id as parent. Each later row's parent is mapped from old to new id, which needs each row to
	 * come after its parent. Example: folder a with child rule b become A' under the target, and
	 * b's parent a becomes A'.
	 */
	private void pasteAdd() {
		IloRuleItemNode node = (IloRuleItemNode) getRuleModel().getRootNode();
		if (getTree().getSelectionPath() != null) {
			node = (IloRuleItemNode) getTree().getSelectionPath().getLastPathComponent();
		}
		IloRuleItemTransferable.RuleItemInfo toCopy = getClipBoardItemInfo();
		if (toCopy == null) {
			IloSwingHelper.beep();
			return;
		}
		IloRuleContainerNode parent =
				(node instanceof IloRuleContainerNode) ? (IloRuleContainerNode) node
						: (IloRuleContainerNode) node.getParent();
		Map<String, String> conversions = new HashMap<String, String>();
		int pId = 1;
		int rId = 0;
		Iterator<IloRow> itr = toCopy.getRcTable().getRows().iterator();
		Vector<IloRow> newRowsForRc = new Vector<IloRow>();
		Map<String, Vector<IloRow>> newRowsForInstances = new HashMap<String, Vector<IloRow>>();
		String newIdForCopiedItem = null;
		String instanceTidForCopiedItem = null;
		while (itr.hasNext()) {
			IloRow rcRow = itr.next();
			// Builds a new row from the clipboard row's values; this new row is the one edited and
			// added.
			rcRow = toCopy.getRcTable().makeNewRow(rcRow.getValues());
			if (conversions.size() == 0) {
				rcRow.setStringValue(pId, parent.getItemId());
			} else {
				rcRow.setStringValue(pId,
						conversions.get(rcRow.getStringValue(pId)));
			}
			String oldId = rcRow.getStringValue(rId);
			String newId = IloUUID.makeNewId();
			if (conversions.size() == 0) {
				newIdForCopiedItem = newId;
				instanceTidForCopiedItem = rcRow.getStringValue(4);
			}

			conversions.put(oldId, newId);
			rcRow.setStringValue(rId, newId);
			newRowsForRc.add(rcRow);
			// Column 4 names the rule template. Rows that have one also copy their instance row,
			// with the instance table's first primary-key column set to the new id.
			String templateName = rcRow.getStringValue(4);
			if (templateName != null) {
				IloTable instTable = toCopy.getInstTable(templateName);
				IloRow instRow = instTable.makeNewRow(instTable.getRowAtKey(instTable.makeRowKey(new Serializable[] { oldId })).getValues());
				instRow.setStringValue(instTable.getTableSchema()
						.getPrimaryKeyColumns().get(0).getId(),
						newId
						);
				Vector<IloRow> instVect = newRowsForInstances.get(templateName);
				if (instVect == null) {
					instVect = new Vector<IloRow>();
					newRowsForInstances.put(templateName, instVect);
				}
				instVect.add(instRow);
			}

		}
		IloCompositeEvent evt = new IloCompositeEvent(this);
		String rcTid = _ruleViewDescription.getRuleCategory()
				.getRuleCategoryTableId().toString();
		IloTable rcTable = _tableProvider.getTable(rcTid);
		// The new rows go in at the rc-table index of the node that was the paste target.
		int insertionPoint = IloTableEventUtil.getIndexInTable(node.getValues(),
				rcTable);
		IloDataEvent addToRc = IloDataEventHelper.newAddRowEvent(this,
				rcTable,
				newRowsForRc,
				insertionPoint,
				newRowsForRc.size());
		evt.addEvent(addToRc);

		Iterator<String> its = newRowsForInstances.keySet().iterator();
		while (its.hasNext()) {
			String templateName = its.next();
			Vector<IloRow> newRows = newRowsForInstances.get(templateName);
			IloRuleTemplate template = _ruleViewDescription
					.getRuleCategory().getRuleTemplate(templateName);
			String instTid = template.getInstanceTableId().toString();
			IloTable instTable = _tableProvider.getTable(instTid);
			// Each template's new instance rows are added at index size minus one of that instance
			// table.
			IloDataEvent addToInst = IloDataEventHelper.newAddRowEvent(this,
					instTable,
					newRows,
					instTable.getRows().size() - 1,
					newRows.size());
			evt.addEvent(addToInst);
		}
		// Redo selects and shows the pasted item; undo returns the selection to the paste parent.
		IloSelectionDescription sel = new IloRuleItemSelection(
				_ruleViewDescription.getId(),
				newIdForCopiedItem,
				instanceTidForCopiedItem);

		sel.setToShow(true);
		IloSelectionDescription undoSel = new IloRuleItemSelection(
				_ruleViewDescription.getId(),
				parent.getItemId(),
				null);
		_editFactory.registerEditEvent(evt,
				sel,
				undoSel,
				"");//$NON-NLS-1$
	}

	public void makePasteEntries(IloRuleItemNode toCopy, String parentId,
			int lastIndexInTable, Vector<?> toFill) {

	}

	/**
	 * Returns null when the clipboard is empty, holds a different flavor, yields null data, or
	 * belongs to another rule category. Any exception while reading is printed and also gives
	 * null.
	 */
	private IloRuleItemTransferable.RuleItemInfo getClipBoardItemInfo() {
		Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = clipBoard.getContents(this);
		if (transferable == null) {
			return null;
		}
		if (!transferable.isDataFlavorSupported(IloRuleItemTransferable.FLAVOR)) {
			return null;
		}
		try {
			IloRuleItemTransferable.RuleItemInfo info = (IloRuleItemTransferable.RuleItemInfo) transferable.getTransferData(IloRuleItemTransferable.FLAVOR);
			if (info == null) {
				return null;
			}
			if (!info.getRuleCategoryId().equals(_ruleViewDescription.getRuleCategory().getId())) {
				return null;
			}
			return info;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Nothing is dragged when no path lies under the drag origin or when the path has a single
	 * element. Otherwise the node is offered as a move drop.
	 */
	public void startDrag(DragGestureEvent e) {
		Point ptDragOrigin = e.getDragOrigin();
		TreePath path = getTree().getPathForLocation(ptDragOrigin.x,
				ptDragOrigin.y);
		if (path == null)
			return;
		// Work out which object, if any, is being dragged
		if (path.getPathCount() == 1) {
			return;
		} else {
			Transferable transferable = new IloRuleItemTransferable(_ruleViewDescription.getRuleCategory(),
					(IloRuleItemNode) path.getLastPathComponent(),
					_tableProvider,
					getSelectionAsTsv());
			// Get things started
			e.startDrag(DragSource.DefaultMoveDrop, transferable);
		}
	}

	public void refreshItemByIndexInRCTable(int minRow, int maxRow) {
		getRuleModel().refreshItemByIndexInRCTable(minRow, maxRow);
	}

	/**
	 * Walks the rc table in order. A row is deleted if it is the selected node or if its parent id
	 * (column 1) was already marked. rowIndex counts only kept rows, so each event's index is the
	 * row's position once the earlier deletes are applied. Example: rows X, F, R1, Y with R1 under
	 * F: F and R1 are both deleted at index 1.
	 */
	public void delete() {
		TreePath path = getTree().getSelectionPath();
		if (path == null) {
			IloSwingHelper.beep();
			return;
		}
		IloRuleItemNode node = (IloRuleItemNode) path.getLastPathComponent();
		if (node instanceof IloRuleCategoryNode) {
			IloSwingHelper.beep();
			return;
		}

		IloCompositeEvent evt = new IloCompositeEvent(this);
		int rowIndex = 0;
		Map<String, String> parents = new HashMap<String, String>();
		Map<String, Map<String, String>> templates = new HashMap<String, Map<String, String>>();
		String rcTid = _ruleViewDescription.getRuleCategory()
				.getRuleCategoryTableId().toString();
		IloTable rcTable = _tableProvider.getTable(rcTid);
		IloRowKey key = node.getValues().getRowKey();
		for (IloRow cur : rcTable.getRows()) {
			String parentId = cur.getStringValue(1);
			String curId = cur.getStringValue(0);
			if ((parents.get(parentId) == null) && !cur.getRowKey().equals(key)) {
				rowIndex++;
				continue;
			}
			evt.addEvent(IloDataEventHelper.newDeleteRowEvent(this,
					rcTable,
					cur,
					rowIndex));
			// A true column 2 marks the row as a parent so its children are caught later in the
			// walk. Other rows are grouped by their template name from column 4.
			if (cur.getBooleanValue(2)) {
				parents.put(curId, curId);
			} else {
				String template = cur.getStringValue(4);
				Map<String, String> rules = templates.get(template);
				if (rules == null) {
					rules = new HashMap<String, String>();
					templates.put(template, rules);
				}
				rules.put(curId, curId);
			}
		}
		// For each template, deletes the instance rows whose first primary key is among the
		// collected ids, using the same kept-row index count.
		Iterator<String> it = templates.keySet().iterator();
		while (it.hasNext()) {
			String templateString = it.next();
			IloRuleTemplate template = _ruleViewDescription.getRuleCategory().getRuleTemplate(templateString);
			String insTid = template.getInstanceTableId().toString();
			IloTable insTable = _tableProvider.getTable(insTid);
			IloColumn primaryKeyColumn = insTable.getTableSchema().getPrimaryKeyColumns().get(0);
			Map<String, String> rules = templates.get(templateString);
			rowIndex = 0;
			for (IloRow insRow : insTable.getRows()) {
				String rid = insRow.getStringValue(primaryKeyColumn.getId());
				if (rules.get(rid) != null) {
					evt.addEvent(IloDataEventHelper.newDeleteRowEvent(this,
							insTable,
							insRow,
							rowIndex));
				} else {
					rowIndex++;
				}
			}
		}
		// Undo reselects the deleted node; redo leaves nothing selected. The label reports a count
		// of one item plus the view's display name.
		IloRuleItemSelection undoSel = new IloRuleItemSelection(
				_ruleViewDescription.getId(),
				node.getItemId(),
				node.getInstanceTableId());
		IloSelectionDescription sel = IloSelectionDescription.NoSelection(_ruleViewDescription.getId());
		String label = _resourceProvider
				.getFormattedString(
						"RemoveRuleTaskItems.commandName",
						new Object[] { new Integer(1),
								_ruleViewDescription.getDisplayName() });
		_editFactory.registerEditEvent(evt, sel, undoSel, label);
	}
}
