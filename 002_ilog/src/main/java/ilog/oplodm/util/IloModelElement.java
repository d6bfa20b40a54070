package ilog.oplodm.util;

/**
 * Each object in provide a methods to register listeners to modifications that
 * occurs on themselves.
 */
public interface IloModelElement {

	/**
	 * Only isSimpleModification is queryable. Any type other than SIMPLE_MODIFICATION, including
	 * CREATION_DELETION, counts as not simple.
	 */
	public static class ModelModificationEvent {
		public static final int SIMPLE_MODIFICATION = 0;
		public static final int CREATION_DELETION = 1;

		public ModelModificationEvent(final int type) {
			_type = type;
		}

		public boolean isSimpleModification() {
			return _type == SIMPLE_MODIFICATION;
		}

		private final int _type;
	}

	/** Base implementation for listeners **/
	abstract public static class ChangeListenerBase implements
			ChangeListener {

		/**
		 * Same re-entrancy flag as the document listener base. It lets a notifier skip a listener
		 * that is already handling an event.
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
		 * The flag is read and set by whoever dispatches events, not by the listener itself.
		 */
		boolean isProcessingEvent();

		void setProcessingEvent(boolean value);

		void eventChanged(IloModelElement element, ModelModificationEvent event);
	}

	/**
	 * Adds a listener to model object changes.
	 * 
	 * @param listener
	 */
	public void addChangeListener(final ChangeListener listener);

	/**
	 * Removes a listener on this model object.
	 * 
	 * @param listener
	 */
	public void removeChangeListener(final ChangeListener listener);

	/**
	 * Fire a modification event on this resource.
	 */
	public void fireChangedEvent();

	public void fireChangedEvent(ModelModificationEvent event);

	/**
	 * Returns the parent of this element or null if this element is the top
	 * element of the resource it belongs.
	 * 
	 * @return
	 */
	public IloModelElement getParentElement();

	/**
	 * 
	 * @return true if the model element is correctly defined otherwise false
	 */
	public boolean checkAndReportConform();

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
