package ilog.odm.decision.concert.monitoring;

/**
 *
 * Objects of this class can be reseted
 * before being used. They can be aborted while a calculation is
 * being done, so that the aborted state should be reset between
 * calculations. They also can be asked if they were aborted.
 *
 */

public class IloResettableAbortable{
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * The flag starts false and stays set until reset, so call reset before each calculation or a
	 * previous abort carries over.
	 */
	boolean _aborted;
	/**
	 * sets a boolean stating that current calculation should be stoped.
	 */
	public void abort(){
		_aborted = true;
	}
	/**
	 * returns current status of the object.
	 */

	public boolean isAborted(){
		return _aborted;
	}
	/**
	 * reset the object.
	 */
	public void reset(){
		_aborted=false;
	}

}
