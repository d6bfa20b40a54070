/*
 * Lets Swing edits take part in the undo manager's transactions by wrapping each
 * javax.swing.undo.UndoableEdit in an adapter of the manager's own edit type. Events from an
 * UndoableEditSupport arrive through undoableEditHappened and then follow the same path as
 * addEdit.
 */
package ilog.odm.studio.rules.ui.util;

import ilog.odm.studio.rules.util.undo.IlrAbstractUndoableEdit;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;
import ilog.odm.studio.rules.util.undo.IlrUndoableEdit;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * An <code>IlrUndoSupportManager</code> that listens on
 * {@link javax.swing.event.UndoableEditEvent}.
 */
public class IlrSwingUndoSupportManager extends IlrUndoSupportManager implements
		UndoableEditListener {

	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Invoked when a <code>javax.swing.undo.UndoableEdit</code> is added to a
	 * <code>javax.swing.undo.UndoableEditSupport</code>.
	 */
	public void undoableEditHappened(UndoableEditEvent ev) {
		UndoableEdit ue = ev.getEdit();

		addEdit(ue);
	}

	/**
	 * Adds a {@link javax.swing.undo.UndoableEdit} to the current undo
	 * transaction.
	 */
	public void addEdit(UndoableEdit ue) {
		// Each Swing edit gets its own new wrapper before being passed on, so the manager receives
		// the adapter type rather than the Swing edit.
		addEdit(new SwingUndoEditWrapper(ue));
	}

	/**
	 * Convenience method for firing an "undoable edit happened" event.
	 * 
	 * @param ue
	 *            the <code>UndoableEdit</code> that happened.
	 */
	public void postEdit(UndoableEdit ue) {
		postEdit(new SwingUndoEditWrapper(ue));
	}

	/**
	 * Forwards undo, redo, die and the presentation names to the Swing edit, turning Swing's
	 * CannotUndoException and CannotRedoException into the manager's own exceptions, with no
	 * message.
	 */
	private class SwingUndoEditWrapper extends IlrAbstractUndoableEdit {
		public SwingUndoEditWrapper(UndoableEdit ue) {
			this.swingEdit = ue;
		}

		public void undo() throws IlrCannotUndoException {
			try {
				swingEdit.undo();
			} catch (CannotUndoException ex) {
				throw new IlrCannotUndoException();
			}
		}

		public boolean canUndo() {
			return swingEdit.canUndo();
		}

		public void redo() throws IlrCannotRedoException {
			try {
				swingEdit.redo();
			} catch (CannotRedoException ex) {
				throw new IlrCannotRedoException();
			}
		}

		public boolean canRedo() {
			return swingEdit.canRedo();
		}

		public void die() {
			swingEdit.die();
		}

		/**
		 * Returning false from both methods means the wrapper never absorbs or replaces another
		 * edit, so each Swing edit stays a separate step.
		 */
		public boolean addEdit(IlrUndoableEdit anEdit) {
			return false;
		}

		public boolean replaceEdit(IlrUndoableEdit anEdit) {
			return false;
		}

		public String getPresentationName() {
			return swingEdit.getPresentationName();
		}

		public String getUndoPresentationName() {
			return swingEdit.getUndoPresentationName();
		}

		public String getRedoPresentationName() {
			return swingEdit.getRedoPresentationName();
		}

		private UndoableEdit swingEdit;
	}

}
