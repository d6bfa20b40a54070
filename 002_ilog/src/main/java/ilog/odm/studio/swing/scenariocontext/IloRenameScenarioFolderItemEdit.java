/*
 * Renames either a scenario, reached through its scenario link, or a workspace folder. The
 * opposite edit swaps the old and new names, so undo restores the previous one. Failures are
 * reported to the error observer together with the item instead of being thrown, and items of any
 * other type are left as they are.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

/**
 * Edition for renaming a scenario folder item. An item of a scenario folder can
 * be a link to a scenario or a scenario folder.
 * 
 */
public class IloRenameScenarioFolderItemEdit extends IloReversibleEdit
		implements IloScenarioTreeEdit {

	private static final long serialVersionUID = 7781442189207325540L;

	private final String _newName;

	/**
	 * Supplied by the caller, not read from the item; it is both the name undo goes back to and
	 * part of the command label.
	 */
	private final String _oldName;

	private final IloWorkspaceItem _scenarioFolderItem;

	private final IloResourceProvider _msgProvider;

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/*
	 * Contruct an edit to rename an item which is contained in a scenario
	 * folder. A scenario folder contains scenario links or scenario folders
	 */
	public IloRenameScenarioFolderItemEdit(final IloEditObserver observer,
			final IloErrorObserver errorObserver,
			final IloResourceProvider msgProvider, final String newName,
			final String oldName, final IloWorkspaceItem scenarioFolderItem) {
		super(observer, errorObserver, msgProvider, IloSelectionDescription
				.NoSelection(), null);
		_newName = newName;
		_oldName = oldName;
		_scenarioFolderItem = scenarioFolderItem;
		_msgProvider = msgProvider;
	}

	protected IloReversibleEdit getOpposite() {
		return new IloRenameScenarioFolderItemEdit(getObserver(),
				getErrorObserver(), _msgProvider, _oldName, _newName,
				_scenarioFolderItem);
	}

	protected void doitInternal() {
		if (_scenarioFolderItem instanceof IloScenarioLink) {
			// For a link, the name lives on the underlying scenario, which is cast to the internal
			// scenario type and renamed under an edit lock.
			final IloScenario scenario = (IloScenario) ((IloScenarioLink) _scenarioFolderItem)
					.getScenario();
			try {
				IloLock lock = null;
				lock = IloLockableHelper.lockForEdit(scenario);
				try {
					scenario.setName(_newName);
				} finally {
					// This is in a finally block so the lock is released even when setName throws.
					// If lockForEdit itself throws, no lock was taken and control goes straight to
					// the catch.
					IloLockableHelper.removeLock(scenario, lock);
				}
			} catch (IloDataException e) {
				getErrorObserver().showError(_scenarioFolderItem,
						e.getLocalizedMessage(), e);
			}
		} else if (_scenarioFolderItem instanceof IloWorkspaceFolder) {
			try {
				IloWorkspaceFolder workspaceFolder = (IloWorkspaceFolder) _scenarioFolderItem;
				// setName is skipped when the folder already carries the new name.
				if (!_newName.equals(workspaceFolder.getName())) {
					workspaceFolder.setName(_newName);
				}
			} catch (IloDataException e) {
				getErrorObserver().showError(_scenarioFolderItem,
						e.getLocalizedMessage(), e);
			} catch (IloSecurityException e) {
				getErrorObserver().showError(_scenarioFolderItem,
						e.getLocalizedMessage(), e);
			}
		}
	}

	public String getPresentationName() {
		// The label arguments are the old name, then the new name: renaming A to B gives {A, B},
		// and the opposite edit gives {B, A}.
		return _msgProvider.getFormattedString("renameScenario.commandName", new Object[]{_oldName,_newName});
	}

	public IloWorkspaceItem getEditedWorkspaceItem() {
		return _scenarioFolderItem;
	}

	public IloWorkspaceItem getScenarioFolderItem() {
		return _scenarioFolderItem;
	}
}
