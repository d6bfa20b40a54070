package ilog.odm.scenario.data.event;

/**
 * This interface is used to listen any modification on tables.
 */
public interface IloDataEventListener extends IloDataListener {

	/**
	 * Implementers must also handle the inherited callbacks. IloDataEventAdapter provides empty
	 * versions of all of them.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Notification of start for a composite event
	 * 
	 * @param evt
	 */
	public void compositeStart(IloCompositeEvent evt);

	/**
	 * Notification of end for a composite event
	 * 
	 * @param evt
	 */
	public void compositeEnd(IloCompositeEvent evt);

	/**
	 * Notification that data changed
	 * 
	 * @param evt
	 */
	public void dataChanged(IloDataEvent evt);
}
