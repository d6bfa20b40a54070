/*
 * Marks a synchronization transaction as the undo or redo of an earlier transaction, exposing that
 * transaction and its label.
 */
package ilog.odm.dom.ui.edit;

import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;
import ilog.odm.dom.transaction.IloDomTransaction;

public interface IloDomEditUndoRedoTransaction extends IloDomSynchronizationTransaction {

	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	public boolean isUndo();
	
	public String getOriginalLabel();

	public IloDomTransaction getOriginalTransaction();

}
