package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

/**
 * This reversible edit moves one row into a new parent at a given index. Its opposite is the same
 * move with the old and new parent and rank swapped.
 */
public class IloMoveScenarioSetItemEdit extends IloReversibleEdit {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 2734226080798011522L;
	
	/**
	 * The table row to move.
	 */
	private final IloWorkspaceExplorerTreeTableRow _toMove;
	
	/**
	 * The old parent of the item to move.
	 */
	private final IloWorkspaceExplorerTreeTableRow _oldParent;
	
	/**
	 * The index of the item to move in its previous parent.
	 */
	private final int _oldRank;
	
	/**
	 * The new parent of the item to move.
	 */
	private final IloWorkspaceExplorerTreeTableRow _newParent;
	
	/**
	 * The index of the item to move in its new parent.
	 */
	private final int _newRank;

	/**
	 * Constructor.
	 * 
	 * @param toMove
	 *            the table row to move
	 * @param oldParent
	 *            the old parent of the item to move
	 * @param oldRank
	 *            index of the item to move in its old parent
	 * @param newParent
	 *            the new parent of the item to move
	 * @param newRank
	 *            index of the item to move in its new parent
	 * @param provider
	 *            the source for localized messages
	 * @param observer
	 *            the object responsible for managing edit events
	 * @param errorObserver
	 *            the object responsible for managing errors
	 */
	public IloMoveScenarioSetItemEdit(
			IloWorkspaceExplorerTreeTableRow toMove,
			IloWorkspaceExplorerTreeTableRow oldParent, int oldRank,
			IloWorkspaceExplorerTreeTableRow newParent, int newRank,
			IloResourceProvider provider, IloEditObserver observer,
			IloErrorObserver errorObserver) {
		super(observer, errorObserver, provider,
				IloSelectionDescription.NoSelection(), null);
		this._toMove = toMove;
		this._oldParent = oldParent;
		this._oldRank = oldRank;
		this._newParent = newParent;
		this._newRank = newRank;
	}

	/**
	 * Creates an edit that is the opposite of the current one.
	 */
	protected IloReversibleEdit getOpposite() {
		// Undo moves the same row back to _oldParent at _oldRank, using the same moveChild() index
		// rules.
		return new IloMoveScenarioSetItemEdit(_toMove, _newParent, _newRank,
				_oldParent, _oldRank, getProvider(), getObserver(),
				getErrorObserver());
	}

	/**
	 * Performs the move.
	 */
	protected void doitInternal() {
		IloErrorObserver errorObserver = getErrorObserver();
		try {
			// Only the new parent and rank are used here; the old ones serve only the opposite
			// edit. Data and security errors are shown and not rethrown, so the edit returns
			// normally without moving anything.
			_newParent.moveChild(_newRank, _toMove);
		} catch (IloSecurityException ex) {
			errorObserver.showError(ex.getLocalizedMessage(), ex);
		} catch (IloDataException ex) {
			errorObserver.showError(ex.getLocalizedMessage(), ex);
		}
	}


	public String getPresentationName() {
		// A deleted item's name is not read, and an empty string is passed instead.
		return getProvider().getFormattedString("MoveScenarioItem.commandName",
				new String[] { _toMove.getWorkspaceItem().isDeleted() ? "" : _toMove.getWorkspaceItem().getName() });
	}

}
