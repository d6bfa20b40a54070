/*
 * Builds a model change event from an EMF ResourceSetChangeEvent and turns each of its
 * notifications into an IloDomModelUpdateImpl. The constructor and getLabel both climb to the root
 * EMF transaction, which must be an EMFCommandTransaction. The constructor takes the
 * IloDomTransaction job from the IloDomRecordingCommand that root executed, while getLabel reads
 * the label from the root's options.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

public class IloDomModelChangeEventImpl extends IloDomAbstractModelChangeEvent {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloDomTransaction _transaction;
	
	private List<IloDomModelUpdate> _updates;

	private ResourceSetChangeEvent _event;
	
	public IloDomModelChangeEventImpl(
			IloDomTransactionalModelManagerImpl modelManager,
			ResourceSetChangeEvent event) {
		super(modelManager);
		_event = event;
		Transaction transaction = event.getTransaction();
		// The walk ends at the top-level transaction, the one whose command and options are read
		// below.
		while (transaction.getParent()!=null)
			transaction = transaction.getParent();
		EMFCommandTransaction emfTransaction = (EMFCommandTransaction) transaction;
		// Any other command type here raises a ClassCastException.
		IloDomRecordingCommand command = (IloDomRecordingCommand) emfTransaction.getCommand();
		_transaction = command.getTransaction();
		_updates = new ArrayList<IloDomModelUpdate>();
		for(Notification notif : event.getNotifications()) {
			// Notifications for which the manager computes no update type are dropped, so the
			// update list may be shorter than the notification list.
			IloDomModelUpdateType type =  modelManager.computeEventType(notif);
			if (type!=null)
				_updates.add(new IloDomModelUpdateImpl(notif,type));
		}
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

	public ResourceSetChangeEvent getEvent() {
		return _event;
	}

	@Override
	public String getLabel() {
		Transaction transaction = _event.getTransaction();
		while (transaction.getParent()!=null)
			transaction = transaction.getParent();
		EMFCommandTransaction emfTransaction = (EMFCommandTransaction) transaction;
		@SuppressWarnings("unchecked")
		Map<Object,Object> options = (Map<Object, Object>) emfTransaction.getOptions();
		// Returns null when the root transaction has no options or no label entry; a label object
		// is reported through its toString.
		if (options!=null) {
			Object label = options.get(IloDomTransactionalModelManagerImpl.TRANSACTION_LABEL_OPTION);
			if (label!=null)
				return label.toString();
		}
		return null;
	}
}
