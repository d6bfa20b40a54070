package ilog.oplodm.util;

/**
 * The abstract model document class that define the model document interface.
 */
public interface IloModelDocument {

	/** Base implementation for listeners **/
	abstract static class ChangeListenerBase implements
			ChangeListener {

		/**
		 * The notification handler skips listeners whose flag is set. An event fired from inside
		 * eventChanged therefore does not re-enter the same listener.
		 */
		@Override
		public boolean isProcessingEvent() {
			return _isProcessingEvent;
		}

		@Override
		public void setProcessingEvent(final boolean value) {
			_isProcessingEvent = value;
		}

		private boolean _isProcessingEvent;
	}

	public interface ChangeListener {
		/**
		 * Re-entrancy flag that the notifier sets to true around each eventChanged call and resets
		 * afterwards.
		 */
		boolean isProcessingEvent();

		void setProcessingEvent(boolean value);

		/**
		 * eventCode is EVENT_CODE_NOTIFY_LOADSAVE or another code given by the firer, and -1 when
		 * the event was fired without one.
		 */
		void eventChanged(IloModelDocument doc, int eventCode);

	}

	/**
	 * Event code that specifies that the event corresponds to a new model loading
	 * or saving.
	 */
	public static final int EVENT_CODE_NOTIFY_LOADSAVE = 1;

	public String getName();

	/*
	 * returns the document type
	 */
	public String getDocType();

	/**
	 * Load the model engine. After the loading the model document can be queried
	 * for its model element.
	 * 
	 * @return true if the model could be loaded, false if the model could not be
	 *         loaded for some reason.
	 * @throws Exception
	 */
	public boolean load() throws Exception;

	/**
	 * Registers a model change listener.
	 * 
	 * @param listener
	 */
	public void addChangeListener(final ChangeListener listener);

	/**
	 * Removes a model change listener.
	 * 
	 * @param listener
	 */
	public void removeChangeListener(final ChangeListener listener);

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
