package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.utils.IloResourceProvider;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.undo.CompoundEdit;

/**
 * This listener handles drops of workspace rows onto the table. A scenario dropped on a scenario
 * goes right after it; a scenario dropped on a folder goes first in that folder. A folder always
 * goes first in the target folder.
 */
public class IloScenarioSetItemDropTargetListener extends
		IloGhostDrawerDropTargetListener implements DropTargetListener {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The tree table on which items are dropped
	 */
	private final IloWorkspaceExplorerTreeTable _table;
	private final IloResourceProvider _provider;
	private final CompoundEdit _editRecorder;
	private final IloEditObserver _observer;
	private final IloErrorObserver _errorObserver;

	public IloScenarioSetItemDropTargetListener(IloWorkspaceExplorerTreeTable table, CompoundEdit editRecorder, IloEditObserver observer, IloErrorObserver errorObserver, IloResourceProvider provider) {
		super(table);
		this._table = table;
		this._provider = provider;
		this._editRecorder = editRecorder;
		this._observer = observer;
		this._errorObserver = errorObserver;
	}

	/**
	 * Invoked when a drag operation is going to begin
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		super.dragEnter(dtde);
	}

	/**
	 * Invoked when a drag operation is going on
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		super.dragOver(dtde);
	}

	/**
	 * Invoked when the drop action (copy, move..) is changed
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
		super.dropActionChanged(dtde);
	}

	/**
	 * Invoked when the drop is made
	 */
	public void drop(DropTargetDropEvent dtde) {
		// The superclass call first sets the dropped flag and stops the hover timer, so no
		// expansion toggles after the drop.
		super.drop(dtde);

		_table.notifyDragEnd();
		final int rowIndex = _table.rowAtPoint(dtde.getLocation());
		// A drop outside any row is ignored.
		if (rowIndex < 0)
			return;
		IloWorkspaceExplorerTreeTableRow tableTarget = (IloWorkspaceExplorerTreeTableRow) _table.getRowAt(rowIndex);
		if (tableTarget == null)
			return;

		final Transferable transferable = dtde.getTransferable();
		if (transferable.isDataFlavorSupported(IloScenarioSetItemTransferable.FLAVOR)) {
			try {
				IloWorkspaceExplorerTreeTableRow tableItem = (IloWorkspaceExplorerTreeTableRow) transferable
						.getTransferData(IloScenarioSetItemTransferable.FLAVOR);
				// Dropping a row onto itself does nothing.
				if ( tableItem == tableTarget ) {
					return;
				}
				
				IloWorkspaceItem item = tableItem.getWorkspaceItem();
				IloWorkspaceItem target = tableTarget.getWorkspaceItem();
				
				/* case 1: the moved item is a scenario */
				if ( item instanceof IloScenarioLink ) {
					/* case 1.a: the target is a scenario too */
					if ( target instanceof IloScenarioLink ) {
						IloWorkspaceFolder itemParent = item.getParentFolder();
						IloWorkspaceFolder targetParent = target.getParentFolder();
						// compute the index of the target in its parent
						int targetRank = targetParent.getChildren().indexOf(target);
						// compute the index of the item to move in its parent
						int itemRank = itemParent.getChildren().indexOf(item);
						// The rank is adjusted so the item lands right after the target. Same
						// parent, item below the target (item 3, target 1): the rank becomes 2.
						// Item above (item 1, target 3): the rank stays 3, which after the item is
						// removed is the slot after the target.
						if (itemParent.equals(targetParent)) {
							if (itemRank >= targetRank)
								targetRank++;
						} else {
							// In a different parent, the item goes right after the target.
							targetRank ++;
						}
						IloMoveScenarioSetItemEdit edit = new IloMoveScenarioSetItemEdit(
								tableItem, 
								(IloWorkspaceExplorerTreeTableRow) tableItem.getParent(), 
								itemRank, 
								(IloWorkspaceExplorerTreeTableRow) tableTarget.getParent(), 
								targetRank, 
								_provider,
								_observer, 
								_errorObserver);
						// The result of doit() is recorded, so the move joins the compound edit
						// and can be undone.
						_editRecorder.addEdit(edit.doit());
						return;
					} else {	
						/* case 1.b: the target is not a scenario */
						int toAdd = 0;
						// the item is placed first among the children of the target
						toAdd = -tableTarget.getChildren().size();
						
						final IloWorkspaceExplorerTreeTableRow newParent = tableTarget;
						IloMoveScenarioSetItemEdit edit = new IloMoveScenarioSetItemEdit(
								tableItem, 
								(IloWorkspaceExplorerTreeTableRow) tableItem.getParent(),
								tableItem.getParent().getChildren().indexOf(tableItem), 
								newParent, 
								newParent.getChildren().size()+toAdd, 
								_provider, 
								_observer, 
								_errorObserver);
						_editRecorder.addEdit(edit.doit());
						return;
					}
				} else {
					/* case 2: the moved item is a scenario folder */
					if ( target instanceof IloScenarioLink ) {
						// A folder dropped on a scenario targets that scenario's parent folder. If
						// that folder is the dragged one, nothing happens.
						target = target.getParentFolder();
						tableTarget = (IloWorkspaceExplorerTreeTableRow) tableTarget.getParent();
						if ( tableItem == tableTarget ) {
							return;
						}
					}
					
					final IloWorkspaceExplorerTreeTableRow newParent = tableTarget;
					// compute the index of the item to move in its parent
					int itemRank = item.getParentFolder().getChildren().indexOf(item);
					IloMoveScenarioSetItemEdit edit = new IloMoveScenarioSetItemEdit(
							tableItem, 
							(IloWorkspaceExplorerTreeTableRow)tableItem.getParent(),
							itemRank, 
							newParent, 
							0, 
							_provider,
							_observer, 
							_errorObserver);
					_editRecorder.addEdit(edit.doit());
					return;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Invoked when the mouse exits the drop site
	 */
	public void dragExit(DropTargetEvent dte) {
		super.dragExit(dte);
		// Drag end is signalled on exit as well as on drop.
		_table.notifyDragEnd();
	}

}
