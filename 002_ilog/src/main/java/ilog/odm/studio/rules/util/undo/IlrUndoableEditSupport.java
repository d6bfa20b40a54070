/*
 * Sends posted edits to observers. Outside an update, each edit goes out at once. Between
 * beginUpdate and endUpdate, edits are gathered in one compound edit, which is sent when the
 * outermost update ends.
 */
package ilog.odm.studio.rules.util.undo;

import java.io.Serializable;
import java.util.Observable;

class IlrUndoableEditSupport extends Observable implements Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	protected int updateLevel = 0;
	protected IlrCompoundEdit compoundEdit = null;

	public IlrUndoableEditSupport() {
	}
	
	public void reset() {
		updateLevel = 0;
		compoundEdit = null;
	}

	public synchronized void postEdit(IlrUndoableEdit e) {
		if (updateLevel == 0) {
			setChanged();
			notifyObservers(e);
		} else {
			// Relies on a prior beginUpdate: a level above zero means the outermost beginUpdate
			// created compoundEdit.
			compoundEdit.addEdit(e);
		}
	}			

	public int getUpdateLevel() {
		return updateLevel;
	}
	
	public synchronized void beginUpdate() {
		if (updateLevel == 0) {
			compoundEdit = createCompoundEdit();
		}
		updateLevel++;
	}
	
	protected IlrCompoundEdit createCompoundEdit() { 
		return new IlrCompoundEdit(); 
	}

	public IlrCompoundEdit getCompoundEdit() { 
		return compoundEdit; 
	}

	public synchronized void endUpdate() {
		updateLevel--;
		// Nesting must balance, since an extra endUpdate drives the level below zero; two begins
		// then two ends publish once.
		if (updateLevel == 0) {
			compoundEdit.end();
			// An empty compound edit is dropped without notifying observers.
			if (compoundEdit.lastEdit() != null) {
				setChanged();
				notifyObservers(compoundEdit);
			}
			compoundEdit = null;
		}
	}

	@Override
	public String toString() {
		return super.toString() 
		+ " updateLevel: " + updateLevel 
		+ " compoundEdit: " + compoundEdit;
	}
	
}
