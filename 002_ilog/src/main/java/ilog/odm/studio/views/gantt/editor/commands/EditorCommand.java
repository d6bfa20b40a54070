package ilog.odm.studio.views.gantt.editor.commands;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Superclass for undoable editor commands. 
 */
public abstract class EditorCommand extends AbstractUndoableEdit {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	@Override
	public void undo() throws CannotUndoException {
		// super.undo throws CannotUndoException when undo is not allowed, so undoIt runs only
		// after that check and the state change.
		super.undo();
		undoIt();
	}

	/**
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	@Override
	public void redo() throws CannotRedoException {
		// A redo calls doIt again, so doIt must be able to run more than once.
		super.redo();
		doIt();
	}

	/**
	 * Applies the command.
	 *
	 */
	public abstract void doIt();

	/**
	 * Undoes the command.
	 *
	 */
	public abstract void undoIt();

	/**
	 * Gives the focus to a specific component.
	 */
	public void focusComponent(final Component component, boolean later) {
		// When later is true, focus is requested after pending events on the event dispatch thread
		// have been handled.
		if (later) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doFocusComponent(component);
				}
			});
		} else {
			doFocusComponent(component);
		}
	}

	/**
	 * Gives the focus to a specific component.
	 * This method is called by focusComponent() in same or other thread. 
	 */
	protected void doFocusComponent(Component component) {
		component.requestFocus();
	}


}
