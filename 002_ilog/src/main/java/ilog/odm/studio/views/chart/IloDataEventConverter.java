/*
 * Rewrites data events between the row numbering of the sorted, displayed view and that of the
 * source tables, using the per-table mappings held by the application wrapper. convertEvent
 * dispatches on event type. Composite events are rebuilt child by child, whole-table change events
 * pass through unchanged, and a value change covering one row and one column has its row index
 * shifted through the mapping.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloIndexTableEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.viewconfig.IloRowIndexedMapping;

import java.util.Iterator;

public class IloDataEventConverter {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Direction of conversion; true maps displayed row indexes to source row indexes, false the
	 * reverse.
	 */
	private final boolean _toSource;
	private final IloOdmAppWithReindexedTable _odmApp;

	/**
	 * Creates a converter. See convertEvent(). If toSource, the row indexes of
	 * a displayed event (sorted view of the data) are converted to the row
	 * indexes of the source tables. Otherwise, source row indexes are converted
	 * to displayed row indexes.
	 * 
	 * @param mapping
	 *            the application holding the row mappings of the tables.
	 * @param toSource
	 *            whether events are converted from the displayed view to the
	 *            source tables.
	 */
	IloDataEventConverter(IloOdmAppWithReindexedTable mapping, boolean toSource) {
		_odmApp = mapping;
		_toSource = toSource;
	}

	/**
	 * A table with no mapping is shown in source order, so the index is returned as is; for
	 * example, row 5 stays 5.
	 */
	private int getRowIndex(String id, int index) {
		IloRowIndexedMapping mapping = _odmApp.getMapping(id);
		if (mapping == null) {
			return index;
		}
		if (_toSource) {
			return mapping.getSourceRowIndex(index);
		} else {
			return mapping.getRowIndex(index);
		}
	}

	/**
	 * Any event that is not composite is cast to IloTableEvent before dispatch.
	 */
	IloDataEvent convertEvent(IloDataEvent event) {
		if (event instanceof IloCompositeEvent) {
			return convertCompositeEvent((IloCompositeEvent) event);
		} else {
			return convertTableEvent((IloTableEvent) event);
		}
	}

	/**
	 * Builds a new composite with the same source and the converted children in their original
	 * order. Nested composites are converted recursively through convertEvent.
	 */
	private IloCompositeEvent convertCompositeEvent(IloCompositeEvent event) {
		IloCompositeEvent retEvent = new IloCompositeEvent(event.getSource());
		Iterator events = event.events();
		while (events.hasNext()) {
			IloDataEvent convertEvent = convertEvent((IloDataEvent) events
					.next());
			retEvent.addEvent(convertEvent);
		}

		return retEvent;
	}

	private IloDataEvent convertTableEvent(IloTableEvent event) {
		if (event instanceof IloTableChangeEvent) {
			// Table change events are returned unchanged, with no row remapping.
			return event;
		} else {
			return convertIndexTableEvent((IloIndexTableEvent) event);
		}
	}

	private IloDataEvent convertIndexTableEvent(IloIndexTableEvent event) {
		if (event instanceof IloAddRowEvent) {
			return convertAddRowEvent((IloAddRowEvent) event);
		} else if (event instanceof IloDeleteRowEvent) {
			return convertDeleteRowEvent((IloDeleteRowEvent) event);
		} else if (event instanceof IloValueChangeEvent) {
			return convertValueChangedEvent((IloValueChangeEvent) event);
		} else
			throw new UnsupportedOperationException(
					"Cannot convert Index Table Event");
	}

	private IloDataEvent convertValueChangedEvent(IloValueChangeEvent event) {
		int minRow = event.getMinRow();
		int maxRow = event.getMaxRow();
		if (minRow != maxRow) {
			throw new UnsupportedOperationException(
					"convertValueChangedEvent Not Yet Implemented");
		} else {
			int minCol = event.getMinCol();
			int maxCol = event.getMaxCol();
			if (minCol != maxCol) {
				throw new UnsupportedOperationException(
						"convertValueChangedEvent Not Yet Implemented");
			} else {
				// The shift is the mapped index minus the original index. If displayed row 2 maps
				// to source row 7, the row indexes in the event move by 5, and the same event
				// instance is returned.
				IloDataEventHelper
						.shiftRowIndexes(event, getRowIndex(event.getTable(),
								minRow)
								- minRow);
			}
		}
		return event;
	}

	private IloIndexTableEvent convertDeleteRowEvent(final IloDeleteRowEvent event){
		throw new UnsupportedOperationException(
				"convertDeleteRowEvent Not Yet Implemented");
	}

	private IloIndexTableEvent convertAddRowEvent(final IloAddRowEvent event) {
		throw new UnsupportedOperationException(
				"convertAddRowEvent Not Yet Implemented");
	}
}
