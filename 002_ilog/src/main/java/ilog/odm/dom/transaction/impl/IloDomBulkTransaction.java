package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomUndoableTransaction;

/**
 * 
 * The Data Model Bulk transaction is a specific transaction used by the data
 * model manager to perform unrecorded data model updates with a batch mechanism.
 * 
 * Bulk transactions can be undone.
 * 
 */
public interface IloDomBulkTransaction extends IloDomUndoableTransaction,
		IloDomUnrecordedTransaction {

	/**
	 * Combines the undoable and unrecorded marker types and declares nothing beyond run.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
