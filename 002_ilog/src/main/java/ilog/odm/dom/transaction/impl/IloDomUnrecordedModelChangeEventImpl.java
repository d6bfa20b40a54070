/*
 * Holds a change event whose updates, label and transaction are supplied by the caller rather than
 * derived from EMF notifications; the counts and collector checks come from the base class.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;

import java.util.List;

public class IloDomUnrecordedModelChangeEventImpl extends IloDomAbstractModelChangeEvent {

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private List<IloDomModelUpdate> _updates;
	
	private String _label;
	
	private IloDomTransaction _transaction;
	
	public IloDomUnrecordedModelChangeEventImpl(
			IloDomTransactionalModelManagerImpl modelManager,
			List<IloDomModelUpdate> updates,
			String label,
			IloDomTransaction transaction) {
		super(modelManager);
		// The list is kept by reference, not copied, so later changes to it show in getUpdates and
		// in every count.
		_updates = updates;
		_label = label;
		_transaction = transaction;
	}

	@Override
	public IloDomTransactionalModelManager getModelManager() {
		return (IloDomTransactionalModelManager) source;
	}

	@Override
	public IloDomTransaction getTransaction() {
		return _transaction;
	}

	@Override
	public List<IloDomModelUpdate> getUpdates() {
		return _updates;
	}

	@Override
	public String getLabel() {
		return _label;
	}

}
