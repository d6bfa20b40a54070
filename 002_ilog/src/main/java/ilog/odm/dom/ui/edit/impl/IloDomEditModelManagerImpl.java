package ilog.odm.dom.ui.edit.impl;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.scenario.transaction.impl.IloDomSynchronizedModelManagerImpl;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.impl.IloDomRecordTransactionListener;
import ilog.odm.dom.ui.IloMessages;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.dom.ui.edit.IloDomEditUndoRedoTransaction;
import ilog.odm.studio.swing.edits.IloTableEdit;
import ilog.odm.studio.views.IloEditFactory;

public class IloDomEditModelManagerImpl<Collector extends IloDomCollector> extends IloDomSynchronizedModelManagerImpl<Collector> implements
		IloDomEditModelManager<Collector> {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private IloEditFactory _editFactory;
	/**
	 * Starts at 1000 events.
	 */
	private int _editFactoryThreshold = DEFAULT_EDIT_FACTORY_THRESHOLD;

	/**
	 * Constructor with a specific resource ID.
	 */
	public IloDomEditModelManagerImpl(String modelid) {
		super(modelid);
	}

	/**
	 * Constructor with a specific resource ID and a factory for the DOM model.
	 */
	public IloDomEditModelManagerImpl(String modelid, IloDomFactory factory) {
		super(modelid, factory);
	}

	/**
	 * Set the edit factory for this model manager.
	 */
	public void setEditFactory(IloEditFactory editFactory) {
		// The factory can only change before connecting, otherwise IllegalStateException is
		// thrown. createRecordListener passes the current factory into the listener it builds.
		if(isConnected()) {
			throw new IllegalStateException(IloMessages.IloDomEditModelManagerImpl_SetEditFactoryAlreadyConnected);
		}
		_editFactory = editFactory;
	}
	
	public IloEditFactory getEditFactory() {
		return _editFactory;
	}
	
	protected IloDomRecordTransactionListener createRecordListener() {
		// With no edit factory, the default listener is used as is. Otherwise a filter listener
		// combines the default listener with one recording edits through the factory.
		return (_editFactory == null) ?
				super.createRecordListener()
				: new IloDomFilterRecordTransactionListenerImpl(this,
						super.createRecordListener(),
						new IloDomEditRecordTransactionListenerImpl(getScenario(), _editFactory)
					);
	}

	/**
	 * Set the number of events inside a bulk update beyond which it is considered a bulk action.
	 * 
	 * @param threshold the threshold as the number of events inside a bulk update, beyond which it is considered a bulk action
	 */
	public void setEditFactoryThreshold(int threshold) {
		// No range check is done. -1 is EDIT_FACTORY_NO_THRESHOLD.
		_editFactoryThreshold = threshold;
	}
	
	/**
	 * @return the threshold as the number of event inside a bulk update, before it is considered a bulk action (see {@link #setEditFactoryThreshold(int)}, default is 1000)
	 */
	public int getEditFactoryThrehold() {
		return _editFactoryThreshold;
		}
	
	/**
	 * Bulk events from a table edit run inside an undo/redo transaction carrying that edit's
	 * label, direction and original transaction. Any other user data uses the inherited handling.
	 */
	protected void executeBulkEvents() {
		Object data = getScenario().getModificationUserData();
		if(data != null && data instanceof IloTableEdit.IloScenarioEditData) {
			final IloTableEdit.IloScenarioEditData editData = (IloTableEdit.IloScenarioEditData)data;
			execute(ilog.odm.dom.IloMessages.IloDomSychronizedModelTableListener_bulkUpdates, new IloDomEditUndoRedoTransaction() {

				public boolean isUndo() {
					return editData.isUndo();
				}

				public void run() {
					processBulkEvents();
				}

				public IloDomTransaction getOriginalTransaction() {
					// The edit user data must hold an IloDomTransaction, or this cast throws
					// ClassCastException.
					return (IloDomTransaction)editData.getEditUserData();
				}

				public String getOriginalLabel() {
					return editData.getLabel();
				}

			});
		}
		else {
			super.executeBulkEvents();
		}
	}
	
	
}
