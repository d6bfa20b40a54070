/*
 * Applies a data event to a table container as a reversible edit. When the event is composite and
 * either carries user data or is bulk, and the container is a scenario, the change is wrapped in
 * beginModifications and endModifications, with a callback that exposes the undo flag, the user
 * data and the label; otherwise the event is applied directly. The opposite applies the opposite
 * event with the selection and the undo selection swapped, so each side restores the other state's
 * selection. After doit, the current selection is flagged to be shown.
 */
package ilog.odm.studio.swing.edits;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A reversible edit applying a data event to a table container. Its opposite
 * applies the opposite event and swaps the selection and the undo selection.
 */
public class IloTableEdit extends IloReversibleEdit {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	/**
	 * Failures to begin a modification block are logged here and are not rethrown.
	 */
	protected static final Logger LOG = IloLogger.getDesktopStudioLogger();

	private static final long serialVersionUID = 4450090030591176882L;
	private final IloTableContainer _tableContainer;
	private final String _commandLabel;
	/**
	 * Becomes the opposite edit's own selection, while the opposite takes this edit's selection as
	 * its undo selection.
	 */
	private final IloSelectionDescription _undoSelection;
	/**
	 * Only the first constructor sets this field; the other two leave it null, which keeps
	 * composite non-bulk events on the direct path.
	 */
	private Object _userData;

	/**
	 * Creates the edit.
	 * 
	 * @param observer
	 *            the observer notified when the edit is done
	 * @param selection
	 *            A selection description instance.
	 * @param undoSelection
	 *            the selection description used by the opposite edit.
	 * @param tableEvent
	 *            the event to fire on the underlying table container.
	 * @param commandLabel
	 *            the edit label (presentation name).
	 * @param tableContainer
	 *            a table container.
	 * @param userData
	 * 
	 */
	public IloTableEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloSelectionDescription selection,
			IloSelectionDescription undoSelection, IloDataEvent tableEvent,
			String commandLabel, IloTableContainer tableContainer,
			Object userData) {
		super(observer, errorObserver, provider, selection, tableEvent);
		this._tableContainer = tableContainer;
		this._commandLabel = commandLabel;
		this._undoSelection = undoSelection;
		// Identity is compared, not equality. undoSelection must be non-null unless it is the same
		// reference as selection.
		if (_undoSelection != selection) {
			_undoSelection.setToShow(true);
		}
		_userData = userData;
	}

	/**
	 * Same as the first constructor, but the user data stays null.
	 */
	public IloTableEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloSelectionDescription selection,
			IloSelectionDescription undoSelection, IloDataEvent tableEvent,
			String commandLabel, IloTableContainer tableContainer) {
		super(observer, errorObserver, provider, selection, tableEvent);
		this._tableContainer = tableContainer;
		this._commandLabel = commandLabel;
		this._undoSelection = undoSelection;
		if (_undoSelection != selection) {
			_undoSelection.setToShow(true);
		}
	}

	/**
	 * Passes isRecording to the superclass, so doit skips updateEdit; the user data stays null.
	 */
	public IloTableEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloSelectionDescription selection,
			IloSelectionDescription undoSelection, IloDataEvent tableEvent,
			String commandLabel, IloTableContainer tableContainer,
			boolean isRecording) {
		super(observer, errorObserver, provider, selection, tableEvent,
				isRecording);
		this._tableContainer = tableContainer;
		this._commandLabel = commandLabel;
		this._undoSelection = undoSelection;
		if (_undoSelection != selection) {
			_undoSelection.setToShow(true);
		}
	}

	public Object getUserData() {
		return _userData;
	}

	@Override
	protected void doitInternal() {
		// A composite bulk event with no user data is wrapped; a composite event that is neither
		// bulk nor has user data is not; a non-composite event is never wrapped, even with user
		// data.
		if ((getDataEvent() instanceof IloCompositeEvent)
				&& ((_userData != null) || ((IloCompositeEvent) getDataEvent())
						.isBulk())) {
			if (_tableContainer instanceof IloScenario) {
				// If beginning the modifications fails, the failure is logged and the event is
				// still applied, and the finally block still calls endModifications.
				try {
					((IloScenario) _tableContainer)
							.beginModifications(new IloScenarioEditData() {
								@Override
								public boolean isUndo() {
									// Read when called, so it reports the undo flag that the
									// inherited undo sets on the opposite edit.
									return IloTableEdit.this.isUndo();
								}

								@Override
								public Object getEditUserData() {
									return _userData;
								}

								@Override
								public String getLabel() {
									return _commandLabel;
								}
							});
				} catch (IloDataException e) {
					LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
				}
			}
			// The finally block runs endModifications even when the event throws, so the scenario
			// is not left inside a modification block.
			try {
				getDataEvent().doit(_tableContainer);
			} finally {
				if (_tableContainer instanceof IloScenario) {
					((IloScenario) _tableContainer).endModifications();
				}
			}
		} else {
			getDataEvent().doit(_tableContainer);
		}
	}

	@Override
	public IloReversibleEdit doit() {
		// The superclass notifies the observer first, so the selection is flagged for showing only
		// after updateEdit.
		super.doit();
		getSelectionDescription().setToShow(true);
		return this;
	}

	@Override
	public String getPresentationName() {
		// A null label shows as an empty string.
		return _commandLabel == null ? "" : _commandLabel; //$NON-NLS-1$
	}

	@Override
	protected IloReversibleEdit getOpposite() {
		// The user data is kept, so the opposite is built by the first constructor and is never
		// recording; that constructor also flags this edit's selection to be shown when it differs
		// from the undo selection.
		return new IloTableEdit(getObserver(), getErrorObserver(),
				getProvider(), this._undoSelection,
				this.getSelectionDescription(),
				getDataEvent().getOpposite(), _commandLabel,
				_tableContainer, _userData);
	}

	/**
	 * Callback handed to beginModifications; doitInternal implements it anonymously over this
	 * edit's state.
	 */
	public interface IloScenarioEditData {

		boolean isUndo();

		Object getEditUserData();

		String getLabel();

	}

}
