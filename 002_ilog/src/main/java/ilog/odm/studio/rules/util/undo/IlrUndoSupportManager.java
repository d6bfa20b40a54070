package ilog.odm.studio.rules.util.undo;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * {@code IlrUndoSupportManager} is able to register many
 * {@code IlrUndoableEdit} to probably undo many of them.
 * <p>
 * When postEdit is called each {@code IlrUndoableEdit}, a message is sent to all
 * objects that are observing this manager.
 * <p>
 * {@code IlrUndoSupportManager} provides an interface
 * ({@link #beginDisable()}/{@link #endDisable()}) to disable Post Edit. It is
 * useful for objects that apply a lot of editions in the undo or redo method.
 * 
 */
public class IlrUndoSupportManager extends IlrUndoManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Separate observable, because this manager is itself an observer of the support and cannot
	 * also extend Observable.
	 */
	private UndoManagerObservable observable;
	private IlrUndoableEditSupport support;
	/**
	 * Nesting depth of beginDisable calls. postEdit drops edits while this is above zero.
	 */
	private int disableCount = 0;
	private boolean isUndoing = false;
	private boolean isRedoing = false;

	public IlrUndoSupportManager() {
		observable = new UndoManagerObservable();
		support = new IlrUndoableEditSupport();
		// The manager observes its own support, so every edit or compound edit that the support
		// publishes reaches update().
		support.addObserver(this);
	}

	/**
	 * @return true
	 */
	public boolean checkPostEdit() {
		return true;
	}

	/**
	 * remove all editions and reset the information. It must be called when a
	 * new model is loaded.
	 */
	public void reset() {
		// The counters and the pending compound edit are also cleared, so an unbalanced begin/end
		// from the previous model does not carry over.
		discardAllEdits();
		disableCount = 0;
		isUndoing = false;
		isRedoing = false;
		support.reset();
	}
	
	public void postEdit(IlrUndoableEdit ue) {
		// Edits produced while undo or redo replays changes, or while disabled, are dropped so
		// that replaying does not record new history.
		if (!isUndoingOrRedoing() && disableCount == 0)
			support.postEdit(ue);
	}

	/**
	 * @return true if {@link #isUndoing()} or {@link #isRedoing()}.
	 */
	public boolean isUndoingOrRedoing() {
		return isUndoing() || isRedoing();
	}

	/**
	 * @return {@code true} if the {@link #undo} method is in process.
	 */
	public boolean isUndoing() {
		return isUndoing;
	}

	/**
	 * @return {@code true} if the {@link #redo} method in process.
	 */
	public boolean isRedoing() {
		return isRedoing;
	}

	/**
	 * reinit postEdit disable counter.
	 */
	public void reinitDisableCount() {
		disableCount = 0;
	}

	/**
	 * Disable Post Edition. All post edit received are ignored. This methode
	 * can be called many time but each call must be associated with a
	 * {@link #endDisable()}.
	 * @see #endDisable()
	 */
	public void beginDisable() {
		disableCount++;
	}

	/**
	 * Enable Post Edition again.
	 * 
	 * @see #beginDisable()
	 */
	public void endDisable() {
		// Must pair with beginDisable. Posting resumes only once the count is back to zero.
		disableCount--;
	}

	/**
	 * add the observer to list of observers for this support
	 * 
	 * @param o
	 */
	public void addObserver(Observer o) {
		observable.addObserver(o);
	}

	/**
	 * remove the observer from list of observers for this support
	 * 
	 * @param o
	 */
	public void deleteObserver(Observer o) {
		observable.deleteObserver(o);
	}

	/**
	 * All objects that modifies the model must be surrounded with a call to
	 * beginUpdate and a call to endUpdate. Example: <code>
	 * support.beginUpdate();<br>
	 * try{<br>
	 *  model.add(...);<br>
	 * } finally {<br>
	 * support.endUpdate();<br>
	 * } <br>
	 * </code>
	 * <p>
	 * Several beginUpdate can be called before an endUpdate but each call must
	 * be associated with a call to {@link #endUpdate()}
	 * 
	 * @see #endUpdate()
	 */
	public void beginUpdate() {
		support.beginUpdate();
	}

	/**
	 * Marks the end of a complex update. (Push all edit, merge them in only one edit, and send it to observers if there is
	 * necessary )
	 */
	public void endUpdate() {
		support.endUpdate();
	}
	
	/**
	 * @return the number of nested updates
	 */
	public int getUpdateLevel() {
		return support.getUpdateLevel();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The base class handles the edit first. Observers then receive that same published edit
		// as the argument.
		super.update(o, arg);
		
		observable.setChanged();
		observable.notifyObservers(arg);
	}

	@Override
	public synchronized void undo() throws IlrCannotUndoException {
		// Set before replaying, so postEdit calls made from inside the edit's undo are ignored.
		// The finally block clears it even when undo throws.
		isUndoing = true;
		try {
			super.undo();
			observable.setChanged();
			// Observers get null after an undo, unlike the edit argument passed from update().
			observable.notifyObservers(null);
		} catch (IlrCannotUndoException ex) {
			throw ex;
		} finally {
			isUndoing = false;
		}
	}

	@Override
	public synchronized void redo() throws IlrCannotRedoException {
		// Same guard as undo. Edits posted during redo are ignored until the finally block clears
		// the flag.
		isRedoing = true;
		try {
			super.redo();
			observable.setChanged();
			observable.notifyObservers(null);
		} catch (IlrCannotRedoException ex) {
			throw ex;
		} finally {
			isRedoing = false;
		}
	}

	/**
	 * Exists to make setChanged, which is protected in Observable, callable from the enclosing
	 * manager.
	 */
	private static class UndoManagerObservable extends Observable implements
			Serializable {
		@Override
		protected void setChanged() {
			super.setChanged();
		}
	}
}
