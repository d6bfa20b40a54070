/*
 * Sends each transaction's record callbacks either to a direct listener or to the edit-recording
 * listener, with the choice made once per transaction in beginModifications. Every later callback
 * goes to the chosen listener, and endModifications clears the choice. A callback made outside a
 * begin/end pair therefore reaches a null field.
 */
package ilog.odm.dom.ui.edit.impl;

import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomUndoableTransaction;
import ilog.odm.dom.transaction.impl.IloDomRecordTransactionListener;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

public class IloDomFilterRecordTransactionListenerImpl 
implements IloDomRecordTransactionListener{
    static public final String COPYRIGHT_NOTICE =
        "Copyright Example Software 2005,2012";

    protected static final Logger LOG = IloLogger.getDomLogger();

    private final IloDomRecordTransactionListener _directListener;
    private final IloDomEditRecordTransactionListenerImpl _editListener;
    /**
     * Set by selectListener at each begin call and reset to null by endModifications.
     */
    private IloDomRecordTransactionListener _selectedListener;
    private final IloDomEditModelManager<?> _modelManager;

    public IloDomFilterRecordTransactionListenerImpl(
            IloDomEditModelManager<?> modelManager 
            , IloDomRecordTransactionListener directListener 
            , IloDomEditRecordTransactionListenerImpl editListener
            ) {
        _directListener = directListener;
        _editListener = editListener;
        _modelManager = modelManager;
    }    

    public void beginModifications(IloDomModelChangeEvent event) {
    	selectListener(event);
        _selectedListener.beginModifications(event);
    }

    public void beginModifications(String label, IloDomModelChangeEvent event) {
    	selectListener(event);
        _selectedListener.beginModifications(label,event);
    }
    
    // Undoable transactions and updates above the threshold bypass the edit factory.
    protected void selectListener(IloDomModelChangeEvent event) {
    	if (event.getTransaction() instanceof IloDomUndoableTransaction) {
    		_selectedListener = _directListener;
    	} else if (_modelManager.getEditFactoryThrehold() == -1) {
    		_selectedListener = _editListener;
    	} else {
	    	// With a threshold of 100, a count of 150 logs a warning and goes direct, while a
	    	// count of 100 is still recorded because the comparison is strictly greater.
	    	final int count = event.getElementaryUpdateCount();
	    	if (count > _modelManager.getEditFactoryThrehold()) {
	    		IloStudioMessageCodes.CIVOC0057W_ABOVE_THRESHOLD.log(count, _modelManager.getEditFactoryThrehold());
	    		_selectedListener = _directListener;
	    	} else {
	    		_selectedListener = _editListener;
	    	}
    	}
        		
    }
    
    public IloDomRecord recordAdded(IloDomRecord record, int index ) {
        return _selectedListener.recordAdded(record, index);
    }

    public void tableDeleted(String tableName) {
        _selectedListener.tableDeleted(tableName);
    }

    public void recordDeleted(IloDomRecord record, int index) {
        _selectedListener.recordDeleted(record, index);
    }
    
    public void recordChanged(IloDomRecord record,
            int column) {
        _selectedListener.recordChanged(record, column);
    }
        
    /**
     * The chosen listener ends the transaction first; for the edit listener this stops recording
     * and releases its lock.
     */
    public void endModifications() {
        _selectedListener.endModifications();
        _selectedListener = null;
    }

}
