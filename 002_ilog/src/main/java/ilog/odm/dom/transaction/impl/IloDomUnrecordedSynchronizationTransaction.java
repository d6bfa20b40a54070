package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;

/**
 * A Data Model synchronization transaction that is fired unrecorded.
 */
public interface IloDomUnrecordedSynchronizationTransaction extends IloDomUnrecordedTransaction, IloDomSynchronizationTransaction {

	/**
	 * Combines the unrecorded and synchronization marker types and declares no members of its own.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
