package ilog.odm.studio.rules.util.undo;

import java.io.Serializable;

/**
 * Base of the undoable edits: an edit can be undone once it is done, and redone once it is
 * undone, until it dies.
 */
public class IlrAbstractUndoableEdit implements IlrUndoableEdit, Serializable {

	private boolean hasBeenDone = true;
	private boolean alive = true;

	public void undo() throws IlrCannotUndoException {
		if (!canUndo()) {
			throw new IlrCannotUndoException();
		}
		hasBeenDone = false;
	}

	public void redo() throws IlrCannotRedoException {
		if (!canRedo()) {
			throw new IlrCannotRedoException();
		}
		hasBeenDone = true;
	}

	public boolean canUndo() {
		return alive && hasBeenDone;
	}

	public boolean canRedo() {
		return alive && !hasBeenDone;
	}

	public void die() {
		alive = false;
	}

	public boolean addEdit(IlrUndoableEdit anEdit) {
		return false;
	}

	public boolean replaceEdit(IlrUndoableEdit anEdit) {
		return false;
	}

	public String getPresentationName() {
		return "";
	}

	public String getUndoPresentationName() {
		return ("Undo " + getPresentationName()).trim();
	}

	public String getRedoPresentationName() {
		return ("Redo " + getPresentationName()).trim();
	}
}
