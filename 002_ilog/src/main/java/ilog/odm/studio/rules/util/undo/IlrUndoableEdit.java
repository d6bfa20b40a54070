/*
 * Declares one reversible change: undo and redo it, ask whether either is possible, release it
 * with die, merge or replace other edits, and name it for display.
 */
package ilog.odm.studio.rules.util.undo;

public interface IlrUndoableEdit {
	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	abstract public void undo() throws IlrCannotUndoException;

	abstract public void redo() throws IlrCannotRedoException;

	abstract public boolean canUndo();

	abstract public boolean canRedo();

	abstract public void die();

	abstract public boolean addEdit(IlrUndoableEdit anEdit);

	abstract public boolean replaceEdit(IlrUndoableEdit anEdit);

	abstract public String getPresentationName();

	abstract public String getUndoPresentationName();

	abstract public String getRedoPresentationName();
}
