/*
 * Reversible edit that moves a workspace item to a given rank in a folder. It stores both the old
 * and the new parent and rank. doitInternal uses only the new pair, and getOpposite swaps the
 * pairs so that undo moves the item back to its former folder and rank.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloMoveScenarioSetItemEdit extends IloReversibleEdit implements
		IloScenarioTreeEdit {

	private static final long serialVersionUID = 8899643148455236324L;
	private final IloWorkspaceItem _toMove;
	private final IloWorkspaceFolder _oldParent;
	private final int _oldRank;
	private final IloWorkspaceFolder _newParent;
	private final int _newRank;
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloMoveScenarioSetItemEdit(final IloWorkspaceItem toMove,
			final IloWorkspaceFolder oldParent, final int oldRank,
			final IloWorkspaceFolder newParent, final int newRank,
			final IloResourceProvider provider,
			final IloEditObserver observer,
			final IloErrorObserver errorObserver) {
		super(observer, errorObserver, provider, IloSelectionDescription
				.NoSelection(), null);
		_toMove = toMove;
		_oldParent = oldParent;
		_oldRank = oldRank;
		_newParent = newParent;
		_newRank = newRank;
	}

	protected IloReversibleEdit getOpposite() {
		return new IloMoveScenarioSetItemEdit(_toMove, _newParent, _newRank,
				_oldParent, _oldRank, getProvider(), getObserver(),
				getErrorObserver());
	}

	protected void doitInternal() {
		try {
			// Security and data failures are shown through the error observer and not rethrown, so
			// the edit returns normally even when the move did not happen.
			_newParent.moveChild(_newRank, _toMove);
		} catch (IloSecurityException ex) {
			getErrorObserver().showError(ex.getLocalizedMessage(), ex);
		} catch (IloDataException ex) {
			getErrorObserver().showError(ex.getLocalizedMessage(), ex);
		}
	}

	public IloWorkspaceItem getEditedWorkspaceItem() {
		return _toMove;
	}

	public String getPresentationName() {
		// The name is read when the label is requested, not at construction; a deleted item gives
		// an empty name.
		return this.getProvider().getFormattedString(
				"MoveScenarioItem.commandName",
				new String[] { _toMove.isDeleted() ? "" : _toMove.getName() });
	}
}
