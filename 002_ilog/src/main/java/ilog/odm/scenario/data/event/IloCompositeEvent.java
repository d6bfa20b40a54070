package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This class is used to group a list of {@link IloDataEvent} as a single unit.
 * The event can be post-processed and directly sent to a
 * {@link IloTableContainer}.
 */
public class IloCompositeEvent extends IloDataEvent {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 5404592543023508660L;

	// Identifiers of the tables involved in this transaction
	private final Set<String> _tableIds = new LinkedHashSet<String>();

	private final Vector<IloDataEvent> _events = new Vector<IloDataEvent>();

	private boolean _closed = false;

	private boolean _bulk = false;

	/**
	 * Creates a new composite event.
	 * 
	 * @param src
	 *            the event source
	 */
	public IloCompositeEvent(Object src) {
		super(src);
	}

	/**
	 * Builds a composite event using tables provides as parameters. Others
	 * tables can be used in this event but it allows to performs transaction.
	 * 
	 * @param src
	 *            the event source
	 * @param tables
	 *            the list of tables involved in this transaction
	 */
	public IloCompositeEvent(Object src, IloTable... tables) {
		super(src);
		for (IloTable table : tables)
			_tableIds.add(table.getId());
	}

	/**
	 * Adds an event to this composite. Both event work on the same transaction
	 * so they cannot be unlinked without reverse the changes.
	 * 
	 * @param evt
	 *            The new event.
	 */
	public void addEvent(IloDataEvent evt) {
		// Once closed, the composite accepts no more events, but it can still be applied and
		// inverted.
		if (isClosed())
			throw new IllegalStateException("The composite event is closed");
		_events.add(evt);
		// Only index events and nested composites add table ids. Tables of other event types are
		// not bracketed by doit.
		if (evt instanceof IloIndexTableEvent)
			_tableIds.add(((IloIndexTableEvent) evt).getTable());
		// maybe someone has added a composite root to a composite
		else if (evt instanceof IloCompositeEvent)
			_tableIds.addAll(((IloCompositeEvent) evt).getTableIds());
	}

	/**
	 * Adds a collection of events to this composite. Both events will work on
	 * the same transaction so they cannot be unlinked without reverse the
	 * changes.
	 * 
	 * @param events
	 *            a collection of events
	 */
	public void addEvents(Collection<? extends IloDataEvent> events) {
		if (isClosed())
			throw new IllegalStateException("The composite event is closed");
		_events.addAll(events);
		for (IloDataEvent evt : events) {
			if (evt instanceof IloIndexTableEvent)
				_tableIds.add(((IloIndexTableEvent) evt).getTable());
			// maybe someone has added a composite root to a composite
			else if (evt instanceof IloCompositeEvent)
				_tableIds.addAll(((IloCompositeEvent) evt).getTableIds());
		}
	}

	/**
	 * Return list of involved tables in this transaction optionaly submited
	 * with constructor
	 */
	public Collection<String> getTableIds() {
		// This returns the live set, so changing it changes which tables doit brackets.
		return _tableIds;
	}

	/**
	 * When closed the composite event is acting as a single event and cannot be
	 * modified. {@link #doit(IloTableContainer)} Operation on closed composite
	 * are fired as a single event.
	 */
	public void close() {
		_closed = true;
	}

	@Override
	public void doit(IloTableContainer tableContainer) {
		// The ids are snapshotted once, so the modification ends run over exactly the same tables
		// in reverse order.
		String[] tableIds = _tableIds.toArray(new String[_tableIds.size()]);
		for (String id : tableIds) {
			IloTable table = tableContainer.getTable(id);
			// Every table begins modification before any child runs. The finally block ends them
			// in reverse order even if a child throws.
			table.beginModifications(true);
		}
		try {
			for (IloDataEvent evt : _events) {
				evt.doit(tableContainer);
			}
		} finally {
			int i = tableIds.length;
			while (--i >= 0) {
				IloTable table = tableContainer.getTable(tableIds[i]);
				table.endModifications();
			}
		}
	}

	public boolean isClosed() {
		return _closed;
	}

	@Override
	public IloDataEvent getOpposite() {
		// Reverse order and get opposite event of each child
		IloCompositeEvent composite = new IloCompositeEvent(getSource());
		// Children are inverted in reverse order, so the last change is undone first.
		for (int i = _events.size() - 1; i >= 0; i--) {
			IloDataEvent evt = _events.get(i);
			composite.addEvent(evt.getOpposite());
		}
		composite.setContext(getContext());
		composite.switchOpposite();
		// The bulk flag carries over, but the closed state does not; the inverse stays open.
		composite.setBulk(isBulk());
		return composite;
	}

	/**
	 * Returns an iterator of the events in this composite.
	 * 
	 */
	public Iterator<IloDataEvent> events() {
		return _events.iterator();
	}

	/**
	 * Returns the list of events in this composite. The result must not be
	 * modified.
	 * 
	 */
	public Vector<IloDataEvent> getEvents() {
		// This returns the live vector.
		return _events;
	}

	@Override
	public String[] getTables() {
		// Can't be cached because events are added after its creation
		Set<String> idSet = new HashSet<String>();
		for (IloDataEvent evt : _events) {
			String[] ids = evt.getTables();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				idSet.add(id);
			}
		}
		// Ids come from the children and are unique, but not in insertion order, unlike
		// getTableIds.
		String[] result = new String[idSet.size()];
		idSet.toArray(result);
		return result;
	}

	public boolean isBulk() {
		return _bulk;
	}

	public void setBulk(boolean bulk) {
		_bulk = bulk;
	}

	@Override
	public String toString() {
		StringBuffer content = new StringBuffer();
		content.append("closed=").append(_closed).append(", tables=").append(Arrays.toString(getTables()))
				.append("\n");
		for (IloDataEvent newValue : _events)
			content.append("  ").append(newValue).append("\n");
		return "IloCompositeEvent@" + Integer.toString(System.identityHashCode(this), 16) + '[' + content + ']';
	}

}
