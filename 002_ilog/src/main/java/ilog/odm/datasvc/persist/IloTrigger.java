package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Collection;

/**
 * Trigger interface
 */
public interface IloTrigger {
	/**
	 * Trigger types run from 0 to 5 in pre/post pairs for insert, update and delete: even values
	 * run before the operation, odd values after it. getType is expected to return one of them.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Trigger type invoked before insert
	 */
	public final static int PRE_INSERT_TYPE = 0;
	
	/**
	 * Trigger type invoked after insert
	 */
	public final static int POST_INSERT_TYPE = 1;
	
	/**
	 * Trigger type invoked before update
	 */
	public final static int PRE_UPDATE_TYPE = 2;
	
	/**
	 * Trigger type invoked after update
	 */
	public final static int POST_UPDATE_TYPE = 3;
	
	/**
	 * Trigger type invoked before delete
	 */
	public final static int PRE_DELETE_TYPE = 4;
	
	/**
	 * Trigger type invoked after delete
	 */
	public final static int POST_DELETE_TYPE = 5;
	
	/**
	 * @return The IloTrigger name
	 */
	public String getName();
	
	/**
	 * @return the IloTrigger type
	 */
	public int getType();
	
	/**
	 * Invoke the IloTrigger with a transactional session and a collection of objects
	 * @param session Transactional session
	 * @param parameters Collection of objects used as parameters
	 * @exception IloDataException Throw exception when failing invoking the trigger
	 */
	public void invoke(IloTransactionalSession session, Collection parameters) throws IloDataException;
}
