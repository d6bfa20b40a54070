package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.utils.IloLogger;

import java.util.EventObject;
import java.util.logging.Logger;

/**
 * This is the base of table events. doit applies the change and getOpposite builds the change that
 * undoes it.
 */
public abstract class IloDataEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	protected final static Logger LOG = IloLogger.getDataServiceLogger();

	// Data model is used to add context to the event. The context is application
	// dependant so context is an object. It can be given to openAPI to perform
	// specific processing depending on the context.
	private Object _context = null;

	/**
	 * A newly built event is never an opposite; getOpposite implementations flip this flag on the
	 * inverse.
	 */
	private boolean _opposite = false;

	protected IloDataEvent(Object src) {
		super(src);
	}

	public Object getContext() {
		return _context;
	}

	public void setContext(Object context) {
		_context = context;
	}

	/**
	 * Get the identifier of tables concerned by the event.
	 */
	public abstract String[] getTables();

	/**
	 * Performs processing that makes "do" the event.
	 * 
	 * @param tableContainer
	 */
	public abstract void doit(IloTableContainer tableContainer);

	/**
	 * Compute the reverse event that is undoing this event. This method does
	 * not apply this event on any table, you must call
	 * {@link #doit(IloTableContainer)} before.
	 * 
	 * @return the opposite event of this one.
	 */
	public abstract IloDataEvent getOpposite();

	/**
	 * @return true if the event is an opposite event.
	 */
	public boolean isOpposite() {
		return _opposite;
	}

	public void switchOpposite() {
		// This toggles rather than sets, so calling it twice gives back a normal event.
		_opposite = !_opposite;
	}

}
