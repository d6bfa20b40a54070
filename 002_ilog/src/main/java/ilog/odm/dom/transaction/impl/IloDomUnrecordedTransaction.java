package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomTransaction;

/**
 * 
 * A Data Model transaction that can be fired unrecorded.
 * 
 */
public interface IloDomUnrecordedTransaction extends IloDomTransaction {

	/**
	 * A marker type that declares nothing beyond run from IloDomTransaction.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
