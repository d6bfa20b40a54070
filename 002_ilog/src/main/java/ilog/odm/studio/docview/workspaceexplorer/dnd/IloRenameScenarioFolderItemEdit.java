/*
 * Reversible edit that renames the workspace item shown in one explorer row, storing both names so
 * that getOpposite builds the same edit with them swapped. doitInternal picks its path by item
 * type: a scenario link renames its scenario while holding an edit lock, a folder is renamed
 * directly, and any other item is left alone. Data and security failures go to the error observer
 * together with the row.
 */
package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloRenameScenarioFolderItemEdit extends IloReversibleEdit {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long 		serialVersionUID 	= -8765181276293081559L;
	/**
	 * The new name of the item
	 */
	private final String 					_newName;
	/**
	 * The old name of the item
	 */
	private final String 					_oldName;
	/**
	 * The item to rename
	 */
	private final IloWorkspaceExplorerTreeTableRow	_scenarioFolderItem;
	
	/**
	 * Kept so the undo edit built in getOpposite gets the same message provider.
	 */
	private final IloResourceProvider _msgProvider;
	
	public IloRenameScenarioFolderItemEdit(
			IloEditObserver observer,
			IloErrorObserver errorObserver,
			IloResourceProvider msgProvider,
			String newName, String oldName, 
			IloWorkspaceExplorerTreeTableRow scenarioFolderItem) 
	{
		super(observer, errorObserver, msgProvider, IloSelectionDescription.NoSelection(), null);
		_newName 			= newName;
		_oldName 			= oldName;
		_scenarioFolderItem	= scenarioFolderItem;
		_msgProvider		= msgProvider;
	}

	protected IloReversibleEdit getOpposite() {
		return new IloRenameScenarioFolderItemEdit(getObserver(), getErrorObserver(), _msgProvider, _oldName, _newName, _scenarioFolderItem);
	}

	/**
	 * Performs the rename.
	 * works for Scenario and Scenario Folder items
	 */
	protected void doitInternal() {
		IloWorkspaceItem item = _scenarioFolderItem.getWorkspaceItem();
		// For a scenario link the underlying scenario is renamed, not the link object.
		if ( item instanceof IloScenarioLink ) {
			IloScenario scenario = (IloScenario) ((IloScenarioLink)item).getScenario();
			try
			{
				// The rename happens only while the lock is held; the finally releases it even
				// when setName throws, and a null or empty name still takes and frees the lock
				// without renaming.
				IloLock lock = IloLockableHelper.lockForEdit(scenario);
				try {
					if (_newName != null && !"".equals(_newName))
						scenario.setName(_newName);
				} finally {
				    IloLockableHelper.removeLock(scenario, lock);
				}
			} catch (IloDataException e) {
				// Failures from locking or renaming are reported against this row.
				getErrorObserver().showError(_scenarioFolderItem, e
					.getLocalizedMessage(), e);
			}
		} else if ( item instanceof IloWorkspaceFolder ) {
			try {
				IloWorkspaceFolder workspaceFolder = (IloWorkspaceFolder)item;
				// Unlike the scenario branch, a folder is also left unchanged when the new name
				// equals its current one.
				if ( _newName != null && !_newName.equals(workspaceFolder.getName())&& !"".equals(_newName))
					workspaceFolder.setName(_newName);
			}
			catch (IloDataException e) {
				getErrorObserver().showError(_scenarioFolderItem, e
					.getLocalizedMessage(), e);
			} catch (IloSecurityException e) {
				getErrorObserver().showError(_scenarioFolderItem, e
					.getLocalizedMessage(), e);
			}
		}
	}
}
