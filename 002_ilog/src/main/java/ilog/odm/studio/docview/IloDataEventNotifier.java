package ilog.odm.studio.docview;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventListener;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.impl.IloStudioDataManager;

import java.util.Iterator;

/**
 * This class is used to notify a data listener of an event in the data model. 
 *
 */
public class IloDataEventNotifier {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Notifies a listener of a {@link IloDataEvent} composed of several changes
	 * pertaining to various tables.
	 * @param listener The {@link IloDataListener} to be notified.
	 * @param event The {@link IloDataEvent} of the changes that occurred.
	 * @param viewDataManager The data manager attached to a particular view. If
	 * the view data manager is not <code>null</code>, notify the listener only of 
	 * those changes that occurred in tables managed by the view data manager.
	 */
	public static void notifyListener(IloDataListener listener, 
			IloDataEvent event, IloStudioDataManager viewDataManager) {
		// A null listener gets no notification at all, not even start and end.
		if (listener == null){
			return;
		}
		// Any Throwable is printed and swallowed. If delivery throws, notificationEnd is skipped
		// for that listener.
		try {
			// Begins the transaction.
			listener.notificationStart();
			// Does the modifications.
			notifyInternal(listener, event, viewDataManager);
			// Ends the transaction.
			listener.notificationEnd();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Composites are walked depth first. Start and end fire only for IloDataEventListener, and
	 * always, even when the view filter drops every child.
	 */
	private static void notifyInternal(IloDataListener listener, IloDataEvent tableEvent, IloStudioDataManager viewDataManager) {
		IloDataEventListener deListener = listener instanceof IloDataEventListener
		? (IloDataEventListener) listener:null;
		if (tableEvent instanceof IloCompositeEvent) {
			IloCompositeEvent comp = (IloCompositeEvent) tableEvent;
			if (deListener != null){
				deListener.compositeStart(comp);
			}
			Iterator<IloDataEvent> it = comp.events();
			while (it.hasNext()) {
				IloDataEvent evt = it.next();
				notifyInternal(listener, evt, viewDataManager);
			}
			if (deListener != null){
				deListener.compositeEnd(comp);
			}
			return;
		}
		// Only the first table of the event is checked, and an event with no tables always passes.
		if (viewDataManager != null) {
			String[] tables = tableEvent.getTables();
			if (tables != null && tables.length > 0) {
				String tableId = tables[0];
				if (!viewDataManager.isTableUsed(tableId)) {
					return;
				}
			}
		}
		// Leaf types are tried in this order. Any other event reaches only an IloDataEventListener
		// through dataChanged and is otherwise dropped.
		if(tableEvent instanceof IloValueChangeEvent){
			IloValueChangeEvent changeValueEvent = (IloValueChangeEvent) tableEvent;
			listener.valueChanged(changeValueEvent);
		}else if (tableEvent instanceof IloAddRowEvent) {
			listener.rowAdded((IloAddRowEvent) tableEvent);
		} else if (tableEvent instanceof IloDeleteRowEvent) {
			listener.rowRemoved((IloDeleteRowEvent) tableEvent);
		} else if (tableEvent instanceof IloTableChangeEvent) {
			listener.tableChanged((IloTableChangeEvent) tableEvent);
		} else if (deListener != null){
			deListener.dataChanged(tableEvent);
		}
	}
}
