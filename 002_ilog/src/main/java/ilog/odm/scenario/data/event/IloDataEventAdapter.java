/*
 * Implements each IloDataEventListener callback as an empty method, so a listener can extend it
 * and override only the notifications it needs.
 */
package ilog.odm.scenario.data.event;

/**
 * @see IloDataEventListener
 */
public class IloDataEventAdapter implements IloDataEventListener {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	@Override
	public void valueChanged(IloValueChangeEvent evt) {
		// Do nothing
	}

	@Override
	public void rowAdded(IloAddRowEvent evt) {
		// Do nothing
	}

	@Override
	public void rowRemoved(IloDeleteRowEvent evt) {
		// Do nothing
	}

	@Override
	public void tableChanged(IloTableChangeEvent evt) {
		// Do nothing
	}

	@Override
	public void notificationEnd() {
		// Do nothing
	}

	@Override
	public void notificationStart() {
		// Do nothing
	}

	/**
	 * The composite start and end callbacks and dataChanged likewise ignore their event argument.
	 */
	@Override
	public void compositeStart(IloCompositeEvent event) {
	}

	@Override
	public void compositeEnd(IloCompositeEvent event) {
	}

	@Override
	public void dataChanged(IloDataEvent event) {
	}

}
