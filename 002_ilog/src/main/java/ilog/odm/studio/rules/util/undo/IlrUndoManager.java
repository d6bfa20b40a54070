package ilog.odm.studio.rules.util.undo;

import java.util.Observable;
import java.util.Observer;

/**
 * History of edits: the edits published by an observed support are added, undo steps back and
 * redo steps forward; adding an edit drops the edits that were undone.
 */
public class IlrUndoManager extends IlrCompoundEdit implements Observer {

	private int indexOfNextAdd = 0;

	public void update(Observable o, Object arg) {
		if (arg instanceof IlrUndoableEdit) {
			addEdit((IlrUndoableEdit) arg);
		}
	}

	@Override
	public synchronized boolean addEdit(IlrUndoableEdit anEdit) {
		for (int i = edits.size() - 1; i >= indexOfNextAdd; i--) {
			edits.remove(i).die();
		}
		boolean added = super.addEdit(anEdit);
		indexOfNextAdd = edits.size();
		return added;
	}

	public synchronized void discardAllEdits() {
		for (IlrUndoableEdit edit : edits) {
			edit.die();
		}
		edits.clear();
		indexOfNextAdd = 0;
	}

	@Override
	public synchronized void undo() throws IlrCannotUndoException {
		if (!canUndo()) {
			throw new IlrCannotUndoException();
		}
		edits.get(--indexOfNextAdd).undo();
	}

	@Override
	public synchronized void redo() throws IlrCannotRedoException {
		if (!canRedo()) {
			throw new IlrCannotRedoException();
		}
		edits.get(indexOfNextAdd++).redo();
	}

	@Override
	public synchronized boolean canUndo() {
		return indexOfNextAdd > 0 && edits.get(indexOfNextAdd - 1).canUndo();
	}

	@Override
	public synchronized boolean canRedo() {
		return indexOfNextAdd < edits.size() && edits.get(indexOfNextAdd).canRedo();
	}
}
