/*
 * Handles drops of rule items onto a rule tree table by moving the dragged rows to the drop
 * position inside the rule category table. drop finds the tree node under the pointer and reads
 * the RuleItemInfo payload. doDrop then refuses a drop onto the dragged item or any of its
 * descendants. Otherwise it builds one composite edit: a delete for each dragged row, one add that
 * reinserts them at the target, and a change of the parent column. The edit is registered with the
 * edit factory together with a selection that shows the moved item. Only drop does any work; the
 * other listener callbacks are empty.
 */
package ilog.odm.studio.views.rule.clipboard;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.rule.IloRuleItemSelection;
import ilog.odm.studio.views.rule.IloRuleTreeTable;
import ilog.odm.studio.views.rule.nodes.IloRuleContainerNode;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;
import ilog.ui.utils.IloSwingHelper;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class IloRuleItemDropTargetListener implements DropTargetListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IloRuleTreeTable _table;
	private final IloRuleCategory _ruleCategory;
	private final IloTableContainer _tableProvider;
	private final IloEditFactory _editFactory;
	private final String _viewId;

	public IloRuleItemDropTargetListener(String viewId, IloRuleTreeTable table,
			IloRuleCategory ruleCategory, IloTableContainer tableProvider,
			IloEditFactory editFactory) {
		_table = table;
		_tableProvider = tableProvider;
		_ruleCategory = ruleCategory;
		_editFactory = editFactory;
		_viewId = viewId;
	}

	public void dragEnter(DropTargetDragEvent dtde) {

	}

	public void dragOver(DropTargetDragEvent dtde) {

	}

	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	public void drop(DropTargetDropEvent dtde) {
		JTree tree = _table.getTree();
		// The path is null when the drop point is not on a tree row, and the drop is then ignored.
		TreePath path = tree.getPathForLocation(dtde.getLocation().x, dtde
				.getLocation().y);
		if (path == null) {
			return;
		}
		// The cast assumes every node in this tree is an IloRuleItemNode.
		IloRuleItemNode target = (IloRuleItemNode) path.getLastPathComponent();
		if (target == null) {
			return;
		}
		Transferable transferable = dtde.getTransferable();
		// Only payloads built by IloRuleItemTransferable are handled; other payloads return
		// without any call on dtde.
		if (!transferable.isDataFlavorSupported(IloRuleItemTransferable.FLAVOR)) {
			return;
		}
		try {
			IloRuleItemTransferable.RuleItemInfo info = (IloRuleItemTransferable.RuleItemInfo) transferable
					.getTransferData(IloRuleItemTransferable.FLAVOR);
			// Add to rc table.
			doDrop(target, info);
		} catch (Exception e) {
			// Any failure while reading the payload or building the edit ends in a beep and a
			// rejected drop.
			e.printStackTrace();
			IloSwingHelper.beep();
			dtde.rejectDrop();
		}

	}

	public void dragExit(DropTargetEvent dte) {

	}

	private void doDrop(IloRuleItemNode target,
			IloRuleItemTransferable.RuleItemInfo info) {

		// Holds copies of the dragged rows in the iterator's order; the first row is taken as the
		// dragged item itself.
		IloOrderedTable infoTable = (IloOrderedTable) info.getRcTable();
		IloOrderedTable rcTable = (IloOrderedTable) _tableProvider
				.getTable(_ruleCategory.getRuleCategoryTableId().toString());

		// get(0) requires the payload to hold at least one row.
		IloRow firstRow = infoTable.getOrderedRows().get(0);
		IloRowKey firstRowKey = firstRow.getRowKey();

		// Check if the target or any of its parents is the dragged item:
		IloRuleItemNode current = target;
		// Walks up from the target until the parent is null or a node has no values. Dropping an
		// item onto itself or one of its descendants would make it its own ancestor, so that case
		// beeps and stops.
		while (current != null && current.getValues() != null) {
			if (firstRowKey.equals(current.getValues().getRowKey())) {
				IloSwingHelper.beep();
				return;
			}
			current = (IloRuleItemNode) current.getParent();
		}

		IloCompositeEvent evt = new IloCompositeEvent(this);

		// Row index of the target in rcTable. It drops by one for each dragged row found before
		// it, because the deletes shift it up. For example, a target at 5 with dragged rows at 1
		// and 2 gives an insert index of 3.
		int targetIndex = IloTableEventUtil.getIndexInTable(target.getValues(),
				rcTable);
		int initialTargetIndex = targetIndex;
		int indexInRcTable = 0;
		List<IloRow> rows = infoTable.getOrderedRows();
		List<IloRow> rcTableRows = rcTable.getOrderedRows();
		for (int indexInInfoTable = 0; indexInInfoTable < rows.size(); indexInInfoTable++) {
			IloRow toRemove = rows.get(indexInInfoTable);
			String id = toRemove.getStringValue(0);
			String tid = toRemove.getStringValue(4);
			// The scan resumes where the last match stopped, so it expects the dragged rows to
			// appear in rcTable in the same relative order. Rows match on columns 0 and 4.
			for (; indexInRcTable < rcTableRows.size(); indexInRcTable++) {
				String curId = rcTableRows.get(indexInRcTable)
						.getStringValue(0);
				String curTid = rcTableRows.get(indexInRcTable)
						.getStringValue(4);
				if (isSame(id, curId) && isSame(tid, curTid)) {
					break;
				}
			}
			if (indexInRcTable < initialTargetIndex) {
				targetIndex--;
			}
			// Each earlier delete in the composite has already removed one row before this one, so
			// the index is reduced by indexInInfoTable. For example, rows at 3 and 4 are deleted
			// at 3 and then at 3 again.
			IloDeleteRowEvent del = IloDataEventHelper.newDeleteRowEvent(this,
					rcTable, toRemove, indexInRcTable - indexInInfoTable);
			evt.addEvent(del);
		}
		Vector<IloRow> newRows = new Vector<IloRow>();
		// The rows are copied out before removeAllRows empties infoTable, so the add event still
		// holds them.
		newRows.addAll(infoTable.getRows());
		infoTable.removeAllRows();
		IloDataEvent add = IloDataEventHelper.newAddRowEvent(this, rcTable,
				newRows, targetIndex, newRows.size());
		evt.addEvent(add);
		// Change the parent
		String newParent;
		// A container target becomes the new parent itself. Over a plain item, the item's own
		// column 1 value is used, so the dragged item becomes its sibling.
		if (target instanceof IloRuleContainerNode) {
			newParent = target.getItemId();
		} else {
			newParent = target.getValues().getStringValue(1);
		}
		// Records the dragged item's former parent as the old value of column 1.
		IloValueChangeEvent changeParent = IloDataEventHelper
				.newValueChangeEvent(this, rcTable, targetIndex + 1, 1,
						newParent, firstRow.getStringValue(1));
		evt.addEvent(changeParent);

		// Identifies the moved item by columns 0 and 4 of its first row.
		IloSelectionDescription sel = new IloRuleItemSelection(_viewId,
				firstRow.getStringValue(0), firstRow.getStringValue(4));
		sel.setToShow(true);
		_editFactory.registerEditEvent(evt, sel, sel, "");

	}

	/**
	 * Null-tolerant equality: two nulls match, and a null never matches a non-null value.
	 */
	private boolean isSame(String tid, String curTid) {
		if (tid == null) {
			return curTid == null;
		} else
			return tid.equals(curTid);
	}

}
