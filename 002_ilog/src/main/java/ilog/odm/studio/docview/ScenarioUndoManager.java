/*
 * Forwards each overridden UndoManager operation to the undo manager of the application's scenario
 * undo manager document, so edits, undo, redo and limit changes act on that manager rather than on
 * this one. The delegate is looked up again on every call through getCurrentUndoManager, so no
 * edit state is kept here by these methods.
 */
package ilog.odm.studio.docview;

import ilog.odm.studio.IloStudioApplication;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * {@code ScenarioUndoManager} handles global undo on the scenario.
 */
public class ScenarioUndoManager extends UndoManager {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * Sole route to the delegate: it and its scenario undo manager document must be non-null
	 * before any forwarding method runs, or the first call throws NullPointerException.
	 */
	IloStudioApplication _application;

	public ScenarioUndoManager(IloStudioApplication application) {
		_application = application;
	}

	/**
	 * Access to the current {@code UndoManager}, the one of the application's
	 * scenario undo manager document.
	 * 
	 * @return The current {@code UndoManager}.
	 */
	UndoManager getCurrentUndoManager() {
		// Resolved on each call and never cached, so if the application starts returning a
		// different document, the very next call already goes to that document's manager.
		return _application.getScenarioUndoManagerDocument().getUndoManager();
	}

	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		return getCurrentUndoManager().addEdit(anEdit);
	}

	@Override
	public boolean canRedo() {
		return getCurrentUndoManager().canRedo();
	}

	@Override
	public boolean canUndo() {
		return getCurrentUndoManager().canUndo();
	}

	@Override
	public boolean canUndoOrRedo() {
		return getCurrentUndoManager().canUndoOrRedo();
	}

	@Override
	public void die() {
		getCurrentUndoManager().die();
	}

	@Override
	public void discardAllEdits() {
		getCurrentUndoManager().discardAllEdits();
	}

	@Override
	public void end() {
		getCurrentUndoManager().end();
	}

	@Override
	public int getLimit() {
		return getCurrentUndoManager().getLimit();
	}

	@Override
	public String getPresentationName() {
		return getCurrentUndoManager().getPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return getCurrentUndoManager().getRedoPresentationName();
	}

	@Override
	public String getUndoOrRedoPresentationName() {
		return getCurrentUndoManager().getUndoOrRedoPresentationName();
	}

	@Override
	public String getUndoPresentationName() {
		return getCurrentUndoManager().getUndoPresentationName();
	}

	@Override
	public boolean isInProgress() {
		return getCurrentUndoManager().isInProgress();
	}

	@Override
	public boolean isSignificant() {
		return getCurrentUndoManager().isSignificant();
	}

	@Override
	public void redo() throws CannotRedoException {
		getCurrentUndoManager().redo();
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return getCurrentUndoManager().replaceEdit(anEdit);
	}

	@Override
	public void setLimit(int limit) {
		getCurrentUndoManager().setLimit(limit);
	}

	@Override
	public void undo() throws CannotUndoException {
		getCurrentUndoManager().undo();
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		// Because edit events are forwarded too, registering this object as an
		// UndoableEditListener feeds edits straight into the current document's manager.
		getCurrentUndoManager().undoableEditHappened(e);
	}

	@Override
	public void undoOrRedo() throws CannotRedoException, CannotUndoException {
		getCurrentUndoManager().undoOrRedo();
	}

}
