package ilog.odm.studio.swing.edits;

import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.utils.IloUUID;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * An undoable edit that can always be done twice to switch back between two
 * states.
 * 
 * Subclasses must provide an opposite edit knowing how to set the state of
 * its objects back, and an internal method doing the action. <code>undo()</code>
 * submits a task performing the opposite edit, <code>redo()</code> submits a
 * task performing this edit again.
 */

public abstract class IloReversibleEdit extends AbstractUndoableEdit {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	private final IloEditObserver _observer;
	private final IloResourceProvider _provider;
	private UndoableEdit _mainEdit = null;
	/**
	 * "redo-" for edits created directly, "undo-" for opposites built in undo(). Both prefixes are
	 * five characters long, and isUndoingEdit relies on that.
	 */
	private String _idPrefix = "redo-"; //$NON-NLS-1$
	/**
	 * undo() copies this value into the opposite, so an edit and its opposite share one id under
	 * different prefixes.
	 */
	private String _id = IloUUID.makeNewId();
	private final IloSelectionDescription _selectionDescription;
	private final IloDataEvent _dataEvent;
	private final IloErrorObserver _errorObserver;
	private final boolean _isRecording;
	private boolean _isUndo = false;

	protected IloReversibleEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloSelectionDescription selection, IloDataEvent tableEvent) {
		super();
		this._observer = observer;
		this._provider = provider;
		this._selectionDescription = selection;
		this._dataEvent = tableEvent;
		this._errorObserver = errorObserver;
		// This constructor always creates a non-recording edit.
		_isRecording = false;
	}

	protected IloReversibleEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloSelectionDescription selection, IloDataEvent tableEvent,
			boolean isRecording) {
		super();
		this._observer = observer;
		this._provider = provider;
		this._selectionDescription = selection;
		this._dataEvent = tableEvent;
		this._errorObserver = errorObserver;
		_isRecording = isRecording;
	}

	public boolean isRecording() {
		return _isRecording;
	}

	protected IloErrorObserver getErrorObserver() {
		return _errorObserver;
	}

	IloReversibleEdit wrapGetOpposite() {
		return getOpposite();
	}

	/**
	 * Returns the opposite edit.
	 * 
	 * @return IloReversibleEdit
	 * 
	 */
	protected abstract IloReversibleEdit getOpposite();

	void wrapDoitInternal() {
		doitInternal();
	}

	/**
	 * 
	 * Task to perform when performing the edit
	 * 
	 * 
	 */
	protected abstract void doitInternal();

	/**
	 * Task to perform to execute the edit. Returns the edit so it can be used
	 * as a UndoableEdit if necessary.
	 * 
	 * @return IloReversibleEdit
	 * 
	 */
	public IloReversibleEdit doit() {
		// The observer is optional. When present, preEdit always comes before the work.
		if (_observer != null) {
			_observer.preEdit(this);
		}
		wrapDoitInternal();
		// Recording edits get no updateEdit after their work.
		if (_observer != null && !isRecording()) {
			_observer.updateEdit(this);
		}
		return this;
	}

	protected IloEditObserver getObserver() {
		return _observer;
	}

	@Override
	public void undo() throws CannotUndoException {
		// super.undo() comes first so that an undo that is not allowed throws before any task is
		// submitted.
		super.undo();
		// The opposite takes this edit's id under the "undo-" prefix and is flagged as undo, so it
		// can be matched back to this edit.
		final IloReversibleEdit edit = wrapGetOpposite();
		edit._id = _id;
		edit._idPrefix = "undo-"; //$NON-NLS-1$
		edit._isUndo = true;
		// The opposite is handed to the task service rather than performed here.
		IloTask undojob = new IloTask(getUndoPresentationName()) {
			@Override
			public void run(IloProgressMonitor monitor) {
				edit.doit();
			}
		};
		// Only undo tasks set clockWise to false; redo tasks are submitted without it.
		undojob.setProperty("clockWise", Boolean.FALSE); //$NON-NLS-1$
		IloTaskServiceImpl.getInstance().smartSubmit(undojob);
	}

	public String getId() {
		return _idPrefix + _id;
	}

	public boolean isUndo() {
		return _isUndo;
	}

	/**
	 * True only when editId carries the other prefix and the same id. For a "redo-" edit with id
	 * X, "undo-X" gives true and "redo-X" gives false. A null editId, or one shorter than five
	 * characters, throws.
	 */
	public boolean isUndoingEdit(String editId) {
		if (editId.startsWith(_idPrefix)) {
			return false;
		}
		return this._id.equals(editId.substring(5));
	}

	@Override
	public void redo() throws CannotRedoException {
		// Checked by super.redo() first. The task then re-runs this same edit instead of building
		// a new one.
		super.redo();
		IloTaskServiceImpl.getInstance().smartSubmit(
				new IloTask(getRedoPresentationName()) {
					@Override
					public void run(IloProgressMonitor monitor) {
						IloReversibleEdit.this.doit();
					}
				});
	}

	/**
	 * Registers a main undoable edit. Used to alias its redo presentation name
	 * and its undo presentation name.
	 * 
	 * @param edit
	 * 
	 */
	public void setMainEdit(UndoableEdit edit) {
		_mainEdit = edit;
	}

	@Override
	public String getRedoPresentationName() {
		String name;
		// A registered main edit supplies the name; the prefix comes from the resource provider.
		if (_mainEdit == null) {
			name = getPresentationName();
		} else {
			name = _mainEdit.getPresentationName();
		}
		return _provider.getFormattedString("Redo.commandName.prefix", null) + " " + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getUndoPresentationName() {
		String name;
		// Same naming rule as the redo name, with the undo prefix.
		if (_mainEdit == null) {
			name = getPresentationName();
		} else {
			name = _mainEdit.getPresentationName();
		}
		return _provider.getFormattedString("Undo.commandName.prefix", null) + " " + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IloResourceProvider getProvider() {
		return _provider;
	}

	public IloSelectionDescription getSelectionDescription() {
		return _selectionDescription;
	}

	public IloDataEvent getDataEvent() {
		return _dataEvent;
	}

}
