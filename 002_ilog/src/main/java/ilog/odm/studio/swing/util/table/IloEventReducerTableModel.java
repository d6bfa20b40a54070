/*
 * Lets a Swing table model hold back its change notifications during a batch and send a shorter
 * list afterwards. Callers bracket a batch with startReducingEvents and stopReducingAndDispatch.
 * While the model's Reducer is active, the overridden fireTableChanged queues each event instead
 * of notifying listeners. Single-column UPDATE events are stored as CellUpdateEvent instances
 * whose row range can grow, so consecutive or overlapping updates of one column merge into one
 * event; every other event is queued unchanged. Dispatch replays the queue in order through each
 * event source's fireTableChanged.
 */
package ilog.odm.studio.swing.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Superclass for abstract table models which coalesces their events. 
 */

public abstract class IloEventReducerTableModel extends AbstractTableModel {

	/**
	 * Holds the queue and on/off flag for this model only; events fired by other models are
	 * unaffected.
	 */
	private final Reducer _reducer = new Reducer();

	public void startReducingEvents() {
		_reducer.startReducingEvents();
	}
	
	public void stopReducingAndDispatch() {
		_reducer.stopReducingAndDispatch();
	}
	
	public void fireTableChanged(TableModelEvent e) {
		// While reducing, the event is queued, and listeners see it only when
		// stopReducingAndDispatch replays it.
		if (_reducer.isReducing()) {
			_reducer.coalesce(e);
		} else {
			super.fireTableChanged(e);
		}		
	}
	
	/**
	 * Reduces events that are received by the table model. When this reducing mechanism is 
	 * started (that is, the method {@code startReducingEvents()} is called) table model
	 * events are concatenated instead of notified to listeners. Once the 
	 * {@link #stopReducingAndDispatch()} method is called all the concatenated events are 
	 * dispatched to the listeners.
	 */
	public static class Reducer {

		private boolean _useReducer;
		private final List<TableModelEvent> _events = new ArrayList<TableModelEvent>();
		private boolean _dispatching;
		
		public boolean isReducing() {
			return _useReducer;
		}
		
		public void startReducingEvents() {
			// Starting again without a stop first flushes the events already queued, so the new
			// batch begins empty.
			if (_useReducer) {
				stopReducingAndDispatch();
			}
			_useReducer = true;
		}
		
		public void stopReducingAndDispatch() {
			// The flag is cleared before dispatching so that events re-fired through
			// fireTableChanged reach the listeners instead of being queued again.
			_useReducer = false;
			dispatch();
		}
		
		public void coalesce(TableModelEvent event) {
			// Only the last queued event is a merge candidate, so an update of another column in
			// between splits a run of updates into separate events.
			if (!_events.isEmpty()) {
				TableModelEvent lastEvent = _events.get(_events.size() - 1);
				if ((event.getType() == TableModelEvent.UPDATE) &&
						event.getColumn() != TableModelEvent.ALL_COLUMNS) {
					if (!(lastEvent instanceof CellUpdateEvent)) {
						_events.add(new CellUpdateEvent((TableModel) event.getSource(), 
								event.getFirstRow(), 
								event.getLastRow(), 
								event.getColumn()));
						return;
					} else if (((CellUpdateEvent) lastEvent).coalesce(event)) {
						return;
					}
				}
			}
			if ((event.getType() == TableModelEvent.UPDATE) &&
					(event.getColumn() != TableModelEvent.ALL_COLUMNS)) {
				_events.add(new CellUpdateEvent((TableModel) event.getSource(), 
						event.getFirstRow(), 
						event.getLastRow(), 
						event.getColumn()));
			} else {
				_events.add(event);
			}
		}
		
		public void dispatch() {
			_dispatching = true;
			try {
				while (!_events.isEmpty()) {
					// Events leave from the head of the list, so listeners receive them in the
					// order they were fired.
					TableModelEvent event = _events.remove(0);
					((AbstractTableModel) event.getSource()).fireTableChanged(event);
				}
			} finally {
				_dispatching = false;
			}
		}

		public boolean isDispatching() {
			return _dispatching;
		}
	}
	
	public static class CellUpdateEvent extends TableModelEvent {
		public CellUpdateEvent(TableModel source, int firstRow, int lastRow, int column) {
			super(source, firstRow, lastRow, column, TableModelEvent.UPDATE);
		}

		/**
		 * The checks run in this order: contained, adjacent after, adjacent before, overlapping.
		 * Any match widens this event's rows in place and returns true, so the caller drops the
		 * new event. Example with this event at rows 3-5: rows 1-2 give 1-5, rows 4-8 give 3-8,
		 * and rows 8-9 return false.
		 */
		public boolean coalesce(TableModelEvent newEvent) {
			if (includes(newEvent)) {
				return true;
			} else if (isJustAfter(newEvent)) {
				setLastRow(newEvent.getLastRow());
				return true;
			} else if (isJustBefore(newEvent)) {
				setFirstRow(newEvent.getFirstRow());
				return true;
			} else if (overlaps(newEvent)) {
				setFirstRow(Math.min(getFirstRow(), newEvent.getFirstRow()));
				setLastRow(Math.max(getLastRow(), newEvent.getLastRow()));
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Writes the protected row bound inherited from TableModelEvent, which offers no public
		 * setter.
		 */
		public void setFirstRow(int firstRow) {
			this.firstRow = firstRow;
		}

		public void setLastRow(int lastRow) {
			this.lastRow = lastRow;
		}

		public boolean includes(TableModelEvent event) {
			return event.getType() == TableModelEvent.UPDATE &&
					event.getColumn() == getColumn() && 
					event.getFirstRow() >= getFirstRow() && 
					event.getLastRow() <= getLastRow();
		}

		public boolean isJustAfter(TableModelEvent event) {
			return event.getType() == TableModelEvent.UPDATE &&
					event.getColumn() == getColumn() && 
					event.getFirstRow() == getLastRow() + 1;
		}

		public boolean isJustBefore(TableModelEvent event) {
			return event.getType() == TableModelEvent.UPDATE &&
					event.getColumn() == getColumn() && 
					event.getLastRow() + 1 == getFirstRow();
		}

		/**
		 * True when either end of the new range falls inside this range, for an UPDATE of the same
		 * column.
		 */
		public boolean overlaps(TableModelEvent event) {
			return event.getType() == TableModelEvent.UPDATE &&
					event.getColumn() == getColumn() && 
					((event.getFirstRow() >= getFirstRow() && 
							event.getFirstRow() <= getLastRow()) || 
							(event.getLastRow() >= getFirstRow() && 
									event.getLastRow() <= getLastRow()));
		}
	}		
}
