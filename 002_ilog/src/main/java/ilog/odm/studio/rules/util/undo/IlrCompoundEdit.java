package ilog.odm.studio.rules.util.undo;

import java.util.ArrayList;

/**
 * Groups edits into one: it collects edits until end is called, then undoes them in reverse
 * order and redoes them in order.
 */
public class IlrCompoundEdit extends IlrAbstractUndoableEdit {

	protected ArrayList<IlrUndoableEdit> edits = new ArrayList<IlrUndoableEdit>();
	private boolean inProgress = true;

	@Override
	public void undo() throws IlrCannotUndoException {
		super.undo();
		for (int i = edits.size() - 1; i >= 0; i--) {
			edits.get(i).undo();
		}
	}

	@Override
	public void redo() throws IlrCannotRedoException {
		super.redo();
		for (IlrUndoableEdit edit : edits) {
			edit.redo();
		}
	}

	@Override
	public boolean canUndo() {
		return !inProgress && super.canUndo();
	}

	@Override
	public boolean canRedo() {
		return !inProgress && super.canRedo();
	}

	@Override
	public void die() {
		for (int i = edits.size() - 1; i >= 0; i--) {
			edits.get(i).die();
		}
		super.die();
	}

	/**
	 * While in progress the edit is kept, merged into the last edit when that one absorbs it, or
	 * put in the place of the last edit when it replaces it.
	 */
	@Override
	public boolean addEdit(IlrUndoableEdit anEdit) {
		if (!inProgress) {
			return false;
		}
		IlrUndoableEdit last = lastEdit();
		if (last == null || !last.addEdit(anEdit)) {
			if (last != null && anEdit.replaceEdit(last)) {
				edits.remove(edits.size() - 1);
			}
			edits.add(anEdit);
		}
		return true;
	}

	public void end() {
		inProgress = false;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public IlrUndoableEdit lastEdit() {
		return edits.isEmpty() ? null : edits.get(edits.size() - 1);
	}
}
