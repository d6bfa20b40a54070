package ilog.odm.studio.views.gantt.interactors;

import ilog.views.IlvManagerView;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/*
 * Extends IlvActivityGraphicMoveInteractor to add a listener notified when a
 * move operation is performed.
 * 
 */
public class IloGanttMoveSelectInteractor extends
																					IlvActivityGraphicMoveInteractor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = 225613263118437457L;

	private final IloGanttMoveListener _moveListener;

	/**
	 * Creates a IloGanttMoveSelectInteractor instance.
	 * 
	 * @param moveListener
	 *          The move listener
	 * @param select
	 *          The chained select interactor
	 */
	public IloGanttMoveSelectInteractor(IloGanttMoveListener moveListener,
			IlvGanttSelectInteractor select) {
		super(select);
		_moveListener = moveListener;
	}

	/**
	 * Overrides IlvActivityGraphicMoveInteractor.abort() to notify the listener
	 * that the interaction was aborted.
	 */
	public void abort() {
		if (_moveListener != null) {
			// The listener is told first, while still registered, and its model and mouse
			// listeners are removed before the base abort runs.
			_moveListener.abortedActivityMove();
			detachMoveListener(getManagerView());
		}
		if (_moveListener instanceof MouseListener) {
			removeMouseListener((MouseListener) _moveListener);
		}
		if (_moveListener instanceof MouseMotionListener) {
			removeMouseMotionListener((MouseMotionListener) _moveListener);
		}
		super.abort();
	}

	/**
	 * Overrides IlvActivityGraphicMoveInteractor.attach() to notify the listener
	 * that the interaction started.
	 * 
	 * @param managerView
	 *          The manager view to which this interactor is attached
	 */
	protected void attach(IlvManagerView managerView) {
		if (_moveListener != null) {
			// Model listeners are registered before startedActivityMove and before the base
			// attach, so model events from the move reach the listener.
			attachMoveListener(managerView);
			_moveListener.startedActivityMove();
		}
		// A move listener that also handles mouse input receives mouse events for the same
		// interaction.
		if (_moveListener instanceof MouseListener) {
			addMouseListener((MouseListener) _moveListener);
		}
		if (_moveListener instanceof MouseMotionListener) {
			addMouseMotionListener((MouseMotionListener) _moveListener);
		}
		super.attach(managerView);
	}

	private void attachMoveListener(IlvManagerView managerView) {
		// Only a gantt sheet supplies a model. For other views no model listeners are added or
		// removed.
		IlvGanttModel model = (managerView instanceof IlvGanttSheet) ? ((IlvGanttSheet)managerView).getGanttModel() : null;
		if (model != null && _moveListener != null) {
			model.addActivityListener(_moveListener);
			if (_moveListener instanceof ReservationListener)
				model.addReservationListener((ReservationListener) _moveListener);
		}
	}

	private void detachMoveListener(IlvManagerView managerView) {
		IlvGanttModel model = (managerView instanceof IlvGanttSheet) ? ((IlvGanttSheet)managerView).getGanttModel() : null;
		if (model != null && _moveListener != null) {
			model.removeActivityListener(_moveListener);
			if (_moveListener instanceof ReservationListener)
				model.removeReservationListener((ReservationListener) _moveListener);
		}
	}

	/**
	 * Overrides IlvActivityGraphicMoveInteractor.detach() to notify the listener
	 * that the interaction finished.
	 */
	protected void detach() {
		if (_moveListener != null) {
			// finishedActivityMove runs while the listener is still attached to the model, and the
			// base detach runs last.
			_moveListener.finishedActivityMove();
			detachMoveListener(getManagerView());
		}
		if (_moveListener instanceof MouseListener) {
			removeMouseListener((MouseListener) _moveListener);
		}
		if (_moveListener instanceof MouseMotionListener) {
			removeMouseMotionListener((MouseMotionListener) _moveListener);
		}
		super.detach();
	}
}
