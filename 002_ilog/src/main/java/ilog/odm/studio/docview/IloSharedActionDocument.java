package ilog.odm.studio.docview;

import ilog.odm.studio.docview.appframefixes.IloAbstractDocument;

import javax.swing.Action;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * This class defines a abstract super class for all main studio document.
 * It aggregate a IloScenarioUndoManagerDocument. So all the main documents
 * that contain a scenario table, can share this same undo manager document.
 */
public abstract class IloSharedActionDocument extends IloAbstractDocument {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Every subclass uses the application's one undo manager document, so undo history is shared
	 * across documents.
	 */
	private IloScenarioUndoManagerDocument getSharedDocument(){
		return getStudioApplication().getScenarioUndoManagerDocument();
	}

	@Override
	public boolean canUndo() { 
		return getUndoManager().canUndo();
	}

	@Override
	public void addEdit(UndoableEdit edit){
		getUndoManager().addEdit(edit);
	}

	@Override
	public boolean canRedo() {
		return getUndoManager().canRedo();
	}

	public UndoManager getUndoManager(){
		return getSharedDocument().getUndoManager();
	}

	public void redo(){
		UndoManager undoManager = getUndoManager();
		if (undoManager.canRedo()) {
			// Open view edits are cancelled first, and only when there is something to redo, so
			// they are dropped rather than applied on top of the restored state.
			cancelEdits();
			undoManager.redo();
		}
	}

	public void undo(){
		UndoManager undoManager = getUndoManager();
		if (undoManager.canUndo()) {
			cancelEdits();
			undoManager.undo();
		}
	}

	public boolean updateAction(Action a) {
		String command = (String) a.getValue("ActionCommandKey");
		// Undo and Redo enablement comes from the shared document. Other actions use the default
		// handling.
		if ("Undo".equals(command) || "Redo".equals(command)) {
			return getSharedDocument().updateAction(a);
		}
		return super.updateAction(a);
	}

	/**
	 * Asks the views to stop their current edits.
	 */
	public void stopEdits() {
		notifyViews("stopEdits",null,null);
	}

	/**
	 * Asks the views to cancel their current edits.
	 */
	public void cancelEdits() {
		notifyViews("cancelEdits",null,null);
	}
	
}
