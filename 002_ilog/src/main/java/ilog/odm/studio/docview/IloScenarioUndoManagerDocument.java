/*
 * Declares undo/redo access that is shared across scenario documents: an UndoManager per scenario
 * and one without a scenario argument, edit registration, discarding the edits of every scenario,
 * and updating Undo/Redo actions.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenario;

import javax.swing.Action;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * IloScenarioUndoManagerDocument provides access to a shared 
 * scenario UndoManager.
 */
public interface IloScenarioUndoManagerDocument {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	public UndoManager getUndoManager(IloScenario scenario);
	public void addAppFrameworkEdit(UndoableEdit e);
	public void discardAllEditsFromAllScenarios();
	public UndoManager getUndoManager();
	public boolean canUndo();
	public void addEdit(UndoableEdit e);
	public void undo();
	public void redo();
	public boolean canRedo();
	public boolean updateAction(Action a);
}
