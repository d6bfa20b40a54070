package ilog.ui.swing.debug;

import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.InvocationEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * An extension of {@link EventQueue} that reports when an event is dispatched in the EDT thread and
 * at the same time some {@link Task} with a {@link Worker} are being processed. 
 * {@link InvocationEvent} that represents toplevel Runnables are traced using a {@link Logger}
 * at the {@link Level} FINE. No tracing is done for other kind of events. However all events are
 * dispatched normally. 
 * <p/>
 * To use this EventQueue, use: {@code Toolkit.getDefaultToolkit().getSystemEventQueue().push(new IloTracingEventQueue());}
 * in your main.
 * <p/>
 * The goal of this EventQueue is to allow debugging unwanted EDT/Worker interactions.
 */
public class IloTracingEventQueue extends EventQueue {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	
	/**
	 * Entries are matched by substring against InvocationEvent.toString(). A match anywhere in
	 * that text suppresses the log line.
	 */
	static List<String> runnableToIgnore = new ArrayList<String>();
	static {
		runnableToIgnore.add("javax.swing.Timer$DoPostEvent");
		runnableToIgnore.add("javax.swing.SystemEventQueueUtilities$ComponentWorkRequest");
	}
	
	@Override
	protected void dispatchEvent(AWTEvent event) {
		if (event instanceof InvocationEvent) {
			InvocationEvent ie = (InvocationEvent) event;
			// Only InvocationEvents are checked, and only while the task service reports
			// processing.
			if (IloTaskServiceImpl.getInstance().isProcessing()) {
				String toString = ie.toString();
				boolean found = false;
				for (String st : runnableToIgnore) {
					if (toString.contains(st)) {
						found = true;
						break;
					}
				}
				if (!found) {
					// Logged at FINE, so nothing appears unless the logger level allows FINE.
					IloLogger.getLogger().fine("runnable being executed while a worker is running: " + ie.toString());
				}
			}
		}
		// Every event is dispatched here whether or not it was logged. Returning early would drop
		// the event.
		super.dispatchEvent(event);
	}
	
}
