package ilog.oplodm.util;

import ilog.odm.utils.IloUtilsMessageCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which handles notification in model documents.
 * 
 * <p>
 * 
 * This class manages a list of listeners and provides methods to fire events.
 */
public class IloModelDocumentNotificationHandler {

	private List _changeListeners = null;

	/**
	 * @return the listener list, created on first use
	 */
	private List getChangeListenersList() {
		if (_changeListeners == null) {
			_changeListeners = new ArrayList();
		}
		return _changeListeners;
	}

	/**
	 * Registers a model change listener.
	 * 
	 * @param listener
	 */
	public void addChangeListener(final IloModelDocument.ChangeListener listener) {
		// Duplicates are not rejected. A listener added twice is notified twice per event, and one
		// removal drops only one registration.
		getChangeListenersList().add(listener);
	}

	/**
	 * Removes a model change listener.
	 * 
	 * @param listener
	 */
	public void removeChangeListener(
			final IloModelDocument.ChangeListener listener) {
		// Removing a listener that was never registered has no effect.
		getChangeListenersList().remove(listener);
	}

	/**
	 * Asks all the listeners to handle this event document
	 */
	public void fireChangedEvent(final IloModelDocument doc) {
		fireChangedEvent(doc, -1);
	}

	/**
	 * Fire the notification to all listeners that the document has changed.
	 * 
	 * @param doc
	 * @param eventCode
	 *            - Event code passed to the listeners; -1 when none is given.
	 */
	public void fireChangedEvent(final IloModelDocument doc, final int eventCode) {
		try {

			// Changes to the listener list made during dispatch take effect only from the next
			// fire.
			final IloModelDocument.ChangeListener[] listeners = (IloModelDocument.ChangeListener[]) getChangeListenersList()
					.toArray(new IloModelDocument.ChangeListener[0]);
			// notify each listener one after the other.
			// iterating over a copy allows modification of the listeners list
			for (int i = 0; i < listeners.length; i++) {
				final IloModelDocument.ChangeListener l = listeners[i];
				// A listener already inside eventChanged misses the nested event rather than being
				// re-entered.
				if (!l.isProcessingEvent()) {
					try {
						l.setProcessingEvent(true);
						l.eventChanged(doc, eventCode);
					} finally {
						// Resetting in finally keeps a throwing listener from being skipped on
						// every later event.
						l.setProcessingEvent(false);
					}
				}
			}
		} catch (final Exception ex) {
			// An exception from any listener ends dispatch, so the remaining listeners are not
			// notified. It is logged and not rethrown, but Errors still propagate.
			IloUtilsMessageCodes.CIVDM0020E_error_during_model_document_change.log(ex);
		}
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
