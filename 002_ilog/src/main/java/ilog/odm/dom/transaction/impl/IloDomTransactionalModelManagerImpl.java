/*
 * Routes every change to the model through EMF transactions on a TransactionalEditingDomain built
 * over the manager's resource set, and fans the results out to three kinds of listener. An inner
 * ResourceSetListener gets two callbacks from EMF per transaction: before commit it asks trigger
 * listeners for extra work and, for user transactions, decodes the updates into record events for
 * record listeners; after commit it builds a change event for transaction listeners. A
 * ReentrantReadWriteLock keeps write work (execute, undo, redo, bulk operations, explicit
 * transactions) apart from read-only jobs. Bulk operations change the model through execute or
 * directly, then build their own update events and decode and deliver them by hand.
 * startTransaction, appendToTransaction and commitTransaction or rollbackTransaction must be
 * called in that order on one thread, which holds the write lock from start to end.
 */
package ilog.odm.dom.transaction.impl;

import groovy.lang.Closure;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomModelManagerImpl;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.impl.IloDomRowKey;
import ilog.odm.dom.impl.resource.IloDomAttributeMapper;
import ilog.odm.dom.impl.resource.IloDomClassEntryMapper;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.impl.resource.IloDomRoleEntryMapper;
import ilog.odm.dom.impl.resource.IloDomRoleMapper;
import ilog.odm.dom.impl.resource.IloDomURIRoleMapper;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;
import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;
import ilog.odm.dom.transaction.IloDomTrigger;
import ilog.odm.dom.transaction.IloDomTriggerListener;
import ilog.odm.dom.transaction.IloDomUndoableTransaction;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.AbstractTransactionalCommandStack;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.eclipse.emf.transaction.impl.TriggerCommandTransaction;

/**
 * Implementation of the IloDomTransactionalModelManager for the EMF model.
 * 
 *
 * @param <Collector> The model collector type
 */
public class IloDomTransactionalModelManagerImpl<Collector extends IloDomCollector>
		extends IloDomModelManagerImpl<Collector> 
		implements IloDomTransactionalModelManager<Collector>  {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The ODM logger */
	protected static final Logger LOG = IloLogger.getDomLogger();
	/** Option to name transactions */
	public static final Object TRANSACTION_LABEL_OPTION = "LABEL";
	/**
	 * Copy-on-write, so listeners may be added or removed while deliverTransactionEvent iterates;
	 * each delivery walks the list as it stood when the loop began.
	 */
	private List<IloDomTransactionListener> _listeners = new CopyOnWriteArrayList<IloDomTransactionListener>();
	/**
	 * Copy-on-write for the same reason as _listeners; deliverTriggerEvent iterates it while
	 * listeners may change.
	 */
	private List<IloDomTriggerListener> _triggers = new CopyOnWriteArrayList<IloDomTriggerListener>();
	/**
	 * Null means transaction management is disabled; most public methods test it first and either
	 * throw IllegalStateException or fall back to the base class.
	 */
	private volatile TransactionalEditingDomainImpl _editingDomain;

	// transaction flow management
	/** Read/Write lock for undue transaction interleaving. */
	protected ReentrantReadWriteLock _readWriteLock = new ReentrantReadWriteLock();

	/**
	 * @return the time of the last delivered model change.
	 */
	@Override
	public long getLastModificationTimestamp() {
		// Stays 0 until deliverTransactionEvent first runs.
		return _lastModificationTimestamp;
	}

	/**
	 * Delivers a model update event to the registered listeners. Any exception is
	 * thrown by a listener is caught and logged.
	 * 
	 * @param e the event to deliver to the transaction listeners
	 */
	protected void deliverTransactionEvent(IloDomModelChangeEvent e) {
		// Set before the loop, so the timestamp advances even when no listener is registered.
		_lastModificationTimestamp = System.currentTimeMillis();
		for (IloDomTransactionListener listener: _listeners) {
			try {
				listener.transactionCommitted(e);
			} catch (Exception ex) {
				// A failing listener is logged and the remaining listeners still receive the
				// event.
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(ex);
			}
		}
	}

	/**
	 * Triggers collected during a transaction execution, passed to the trigger listeners.
	 */
	private List<IloDomTrigger> _executedTriggers = new ArrayList<IloDomTrigger>();

	/**
	 * Delivers a model update event to the registered triggers. Any exception is
	 * thrown by a trigger is caught and logged.
	 * 
	 * @param e the event to deliver to the triggers listeners
	 */
	protected List<IloDomTrigger> deliverTriggerEvent(IloDomModelChangeEvent e) {
		// Stays null, not empty, when no listener returns a trigger; callers test for null.
		List<IloDomTrigger> res = null;
		for (IloDomTriggerListener trigger: _triggers) {
			try {
				// Each listener is shown the triggers gathered by earlier pre-commit callbacks
				// since the last post-commit clear; triggers returned in this loop are added only
				// after it ends.
				IloDomTrigger t = trigger.transactionAboutToCommit(e, _executedTriggers);
				if (t != null) {
					if (res == null)
						res = new ArrayList<IloDomTrigger>();
					res.add(t);
				}
			} catch (Exception ex) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(ex);
			}
		}
		return res;
	}

	/**
	 * Registered once per editing domain by enableTransactionManagement; NotificationFilter.ANY
	 * makes it receive every notification of both pre-commit and post-commit events.
	 */
	private class IloDomEditingDomainListener extends ResourceSetListenerImpl {
		
		public IloDomEditingDomainListener() {
			super(NotificationFilter.ANY);
		}

		@Override
		public void resourceSetChanged(ResourceSetChangeEvent event) {
			// Cleared first so each committed transaction starts the next cycle with no triggers
			// carried over.
			_executedTriggers.clear();
			try {
				if (event.getTransaction() != null) {
					// The option key marks transactions that undo or redo a command.
					boolean isUndoRedo = event.getTransaction().getOptions().containsKey("is_undo_redo_transaction");
					if (isSynchronizationTransaction(event.getTransaction())) {
						// Flushing discards the undo and redo history once a synchronization
						// transaction has committed.
						_editingDomain.getCommandStack().flush();
					}
					IloDomModelChangeEventImpl e = new IloDomModelChangeEventImpl(IloDomTransactionalModelManagerImpl.this, event);
					// Transactions whose notifications yield no updates are dropped, so the
					// timestamp and transaction listeners are left untouched.
					if (!e.getUpdates().isEmpty()) {
						// Only undo and redo changes are decoded here, after commit; the emptiness
						// test avoids building records nobody receives.
						if (isUndoRedo && !_recordListeners.isEmpty()) {
							decodeTransaction(e);
						}
						deliverTransactionEvent(e);
					}
				} 
			} catch (Exception e) {
				// Any failure is only logged; EMF has already committed the transaction by this
				// point.
				IloDomMessageCodes.CIVOC1041W_TRANSACTION_PROCESSING_EXCEPTION.log(e);
			}
		}
		
		/**
		 * Command handed back to EMF from transactionAboutToCommit, which EMF then executes; it
		 * runs the collected triggers and then an optional derived command.
		 */
		protected class IloDomTriggerRecordingCommand extends RecordingCommand {

			private List<IloDomTrigger> _triggers;
			private Command _derived;
			/**
			 * Guards against running the triggers twice if the command is executed again.
			 */
			private boolean _executed = false;

			public IloDomTriggerRecordingCommand(
					TransactionalEditingDomain domain, List<IloDomTrigger> triggers, Command derived) {
				super(domain);
				_triggers = triggers;
				_derived = derived;
			}

			public boolean canExecute() {
				// Reports false after the first run, so the command cannot be executed a second
				// time.
				return !_executed;
			}

			@Override
			protected void doExecute() {
				if (_executed)
					return;
				_executed = true;
				if (_triggers != null) {
					for (IloDomTrigger trigger: _triggers) {
						// Triggers run in list order, which follows the order of the trigger
						// listeners that returned them.
						trigger.run();
					}
				}
				// The derived command, when present, runs after every trigger.
				if (_derived != null)
					_derived.execute();
			}

		}

		/**
		 * Returns the command EMF runs before commit, or null when there is nothing to add.
		 * Synchronization is judged by the outermost transaction, root status by the event's own
		 * one. Root synchronization transactions only get triggers; nested ones are also decoded.
		 * User transactions are always decoded, and the derived command is kept only at the root.
		 * Example: a root user transaction with no trigger listeners decodes, gets a null derived
		 * command and null triggers, and returns null.
		 */
		@Override
		public Command transactionAboutToCommit(ResourceSetChangeEvent event)
				throws RollbackException {
			try {
				if (event.getTransaction() == null)
					return null;
				
	            IloDomModelChangeEventImpl aboutToCommitEvent = new IloDomModelChangeEventImpl(IloDomTransactionalModelManagerImpl.this, event);
	            Transaction transaction = event.getTransaction();
	            // Climbs to the outermost transaction so nested work inside a synchronization
	            // transaction is treated as synchronization too.
	            while (transaction.getParent() != null)
	            	transaction = transaction.getParent();
	            boolean isRoot = event.getTransaction().getParent() == null;
	            List<IloDomTrigger> triggers = deliverTriggerEvent(aboutToCommitEvent);
	            // Accumulated so later pre-commit callbacks in the same cycle, such as those of
	            // nested trigger transactions, can see what already ran.
	            if (triggers != null)
	            	_executedTriggers.addAll(triggers);
				if (isSynchronizationTransaction(transaction)) {
					if (isRoot) {
						if (triggers != null)
							return new IloDomTriggerRecordingCommand(getEditingDomain(), triggers, null);
						return null;
					} else {
						decodeTransaction(aboutToCommitEvent);
						if (triggers != null)
							return new IloDomTriggerRecordingCommand(getEditingDomain(), triggers, null);
						return null;
					}
				} else {// User transactions
					Command derived = decodeTransaction(aboutToCommitEvent);
					// Nested transactions never carry the derived command, so it can run only
					// once, at the root.
					if (!isRoot) derived = null;
					if (derived == null && triggers == null)
						return null;
					return new IloDomTriggerRecordingCommand(getEditingDomain(), triggers, derived);
				}
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1041W_TRANSACTION_PROCESSING_EXCEPTION.log(e);
				// Returning null on failure means a decoding or trigger error does not roll back
				// the transaction.
				return null;
			}
		}
		
	}

	/**
	 * Written on each delivery by deliverTransactionEvent.
	 */
	protected long _lastModificationTimestamp = 0;

	/**
	 * Creates a new model.
	 * @param modelid The model id
	 */
	public IloDomTransactionalModelManagerImpl(String modelid) {
		super(modelid);
		// Public constructors always enable transaction management.
		enableTransactionManagement();
	}

	/**
	 * Creates a new model.
	 * @param modelid The model id
	 * @param factory the ODM factory to use
	 */
	public IloDomTransactionalModelManagerImpl(String modelid, IloDomFactory factory) { 
		super(modelid, factory);
		enableTransactionManagement();
	}

	/**
	 * Creates a new model. Does not enable the transaction manager unless enableTransactionManager is true.
	 * The transaction manager can be enable later with {@link #enableTransactionManagement()} 
	 * @param modelid The model id
	 * @param factory the ODM factory to use
	 * @param enableTransactionManagement when true, enable the transaction manager
	 */
	protected IloDomTransactionalModelManagerImpl(String modelid, IloDomFactory factory, boolean enableTransactionManagement) {
		super(modelid, factory);
		// Subclasses may defer creating the editing domain until enableTransactionManagement is
		// called.
		if (enableTransactionManagement)
			enableTransactionManagement();
	}

	/**
	 * Same as the factory variant but uses the base class default factory.
	 */
	protected IloDomTransactionalModelManagerImpl(String modelid, boolean enableTransactionManagement) {
		super(modelid);
		if (enableTransactionManagement)
			enableTransactionManagement();
	}

	/**
	 *  Enable the transaction manager. Once enabled (by default) all changes done to the model
	 * are funneled through the {@link #execute(IloDomTransaction)} or
	 * {@link #execute(String,IloDomTransaction)} method.
	 */
	public void enableTransactionManagement() {
		// Repeated calls keep the existing domain and do not register a second listener.
		if (_editingDomain == null) {
			_editingDomain = (TransactionalEditingDomainImpl) TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(getResourceSet());
			// Without this listener no triggers, record events or transaction events are produced.
			_editingDomain.addResourceSetListener(new IloDomEditingDomainListener());
		}
	}

	/**
	 *  Disable the transaction manager. In that case changes done to the model
	 * are performed outside of any transactional context.
	 */
	public void disableTransactionManagement() {
		if (_editingDomain != null) {
			// Disposing drops the domain with its undo history and listener; a later enable
			// creates a fresh domain and listener.
			_editingDomain.dispose();
			_editingDomain = null;
		}
	}

	/**
	 * @return true if the transaction manager is enabled.
	 * @see #enableTransactionManagement()
	 * @see #disableTransactionManagement()
	 */
	public boolean isTransactionManagementEnabled() {
		return _editingDomain != null;
	}

	/**
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#addTransactionListener(ilog.odm.dom.transaction.IloDomTransactionListener)
	 */
	@Override
	public void addTransactionListener(IloDomTransactionListener listener) {
		// Duplicates are allowed by the list, so a listener added twice is notified twice; remove
		// drops one occurrence.
		_listeners.add(listener);
	}

	/**
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#removeTransactionListener(ilog.odm.dom.transaction.IloDomTransactionListener)
	 */
	@Override
	public void removeTransactionListener(IloDomTransactionListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#addTriggerListener(ilog.odm.dom.transaction.IloDomTriggerListener)
	 */
	@Override
	public void addTriggerListener(IloDomTriggerListener listener) {
		// Same duplicate rule as addTransactionListener.
		_triggers.add(listener);
	}

	/**
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#removeTriggerListener(ilog.odm.dom.transaction.IloDomTriggerListener)
	 */
	@Override
	public void removeTriggerListener(IloDomTriggerListener listener) {
		_triggers.remove(listener);
	}

	/**
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#execute(ilog.odm.dom.transaction.IloDomTransaction)
	 */
	@Override
	public void execute(IloDomTransaction job) {
		// A null label means no LABEL option is set on the transaction.
		execute(null, job);
	}

	/**
	 * Same as {@link #execute(IloDomTransaction)} but do not change the model in this case.
	 * 
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#executeReadOnly(ilog.odm.dom.transaction.IloDomTransaction)
	 */
	@Override
	public void executeReadOnly(final IloDomTransaction job) {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		// While this read hold lasts, write calls from any thread throw, and a write call from
		// inside the job cannot upgrade the read hold into a write lock.
		_readWriteLock.readLock().lock();
		try {
			// runExclusive runs the job in an exclusive read-only transaction of the editing
			// domain.
			_editingDomain.runExclusive(new Runnable() {
				@Override
				public void run() {
					job.run();
				}
			});
		} catch (InterruptedException e) {
			// Interruption is logged and swallowed, so the caller cannot tell whether the job ran.
			IloDomMessageCodes.CIVOC1043W_EXECUTION_INTERRUPTED.log(e);
		} finally {
			_readWriteLock.readLock().unlock();
		}
	}

    /**
	 * Encodes the processing of a job into a Transaction.
	 * When theIloDomTransactionalModel modifies its data the monitors are notified  in two steps.<br>
	 * -- when the transaction is ready to commit then it
	 * calls the
	 * {@link IloDomTrigger} events.<br>
	 * -- when the transaction has been committed it calls the {@link IloDomTransactionListener}
	 * events.  
	 * <p>
	 * During the Trigger step, it is possible to modify the model  further.  
	 * These modifications are not received by the Trigger listeners
	 * but are received by the {@link IloDomTransactionListener} listeners.
	 * It is possible to add/remove listeners during the transaction, only the
	 * listeners present during the commit notification
	 * are notified.
	 * <p>Transactions behavior:<ul>
	 * <li>On rollback, no event are notified and no transaction specific is undone.
	 * <li>On commit all the listeners are notified unless a Runtime Exception is thrown.</ul>
	 * A bulk transaction
	 * is deemed consistent with respect to the transaction listeners if the model 
	 * modifications would be the same whatever the order of update in the model 
	 * (i.e., whether the model is create record by record or all records first
	 * then reference resolution.)
	 * NOTE: bulk operation is in general not consistent if recreation of the rows 
	 * is triggered (e.g. primary key change.)<br>
	 * <p>
	 * Unrecorded processing performs the modifications of the model but does not produce any events
	 * and is not recorded for undo.
	 * <br>
	 * @see ilog.odm.dom.transaction.IloDomTransactionalModelManager#execute(String, ilog.odm.dom.transaction.IloDomTransaction)
	 */
	@Override
	public void execute(String label, IloDomTransaction job) {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		// Only read holds are rejected; holding the write lock is allowed, which lets the bulk
		// methods and explicit transactions call execute re-entrantly.
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		_readWriteLock.writeLock().lock();
		try {
			// Built fresh per call. Example: a synchronization job labelled "x" yields LABEL "x",
			// no_undo true and no_validation true.
			Map<Object, Object> options = new HashMap<Object, Object>();
			if (label != null)
				options.put(TRANSACTION_LABEL_OPTION, label);
			if (job instanceof IloDomSynchronizationTransaction) {
				// EMF option keys: no_undo keeps the transaction out of the undo history.
				options.put("no_undo", Boolean.TRUE);
			}
			if (job instanceof IloDomUnrecordedTransaction) {
				options.put("no_undo", Boolean.TRUE);
				// no_triggers skips pre-commit listeners and silent skips post-commit listeners,
				// so unrecorded jobs produce neither triggers nor events.
				options.put("no_triggers", Boolean.TRUE);
				options.put("silent", Boolean.TRUE);
				// The notification pool is turned on only for unrecorded jobs and is switched off
				// again in the finally block.
				getResource().getNotificationFactory().setUsePool(true);
			}
			if (job instanceof IloDomUndoableTransaction) {
				options.put("no_undo", Boolean.TRUE);
			}
			// Every transaction skips EMF validation.
			options.put("no_validation", Boolean.TRUE);
			((TransactionalCommandStack) _editingDomain.getCommandStack()).execute(new IloDomRecordingCommand( this, job), options);
		} catch (InterruptedException e) {
			IloDomMessageCodes.CIVOC1043W_EXECUTION_INTERRUPTED.log(e);
		} catch (RollbackException e) {
			IloDomMessageCodes.CIVOC1044W_ROLLBACK.log(label);
			// Rethrown unchecked, unwrapping the cause when there is one so callers see the job's
			// own exception.
			throw new RuntimeException((e.getCause() != null)? e.getCause() : e);
		} finally {
			_readWriteLock.writeLock().unlock();
			// Runs for every job type; setting false is harmless when the pool was never turned
			// on.
			getResource().getNotificationFactory().setUsePool(false);
		}
		// Runs after the write lock is released; it clears undo and redo history for job types
		// that are never recorded for undo.
		if ((job instanceof IloDomSynchronizationTransaction || job instanceof IloDomUnrecordedTransaction)) 
			_editingDomain.getCommandStack().flush();
	}

	/**
	 * @return true if it is possible to undo the last executed transaction.
	 */
	public boolean canUndo() {
		// Reports false rather than throwing when transaction management is disabled.
		if (_editingDomain != null)
			return _editingDomain.getCommandStack().canUndo();
		else
			return false;
	}

	/**
	 * @return true if it is possible to redo the last undone transaction.
	 */
	public boolean canRedo() {
		// Reports false rather than throwing when transaction management is disabled.
		if (_editingDomain != null)
			return _editingDomain.getCommandStack().canRedo();
		else 
			return false;
	}

	/**
	 * Undo the last executed transaction.
	 */
	public void undo() {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		// getWriteHoldCount is per thread, so undo from inside a job or an explicit transaction on
		// this thread throws rather than re-entering.
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
			_editingDomain.getCommandStack().undo();
		} finally {
			_readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * Redo the last undone transaction.
	 */
	public void redo() {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
			// The key-change-only mode is active just for the span of the redo and is reset in
			// finally even when redo throws.
			getResource().setPropagateKeyChangeOnly(true);
			_editingDomain.getCommandStack().redo();
		} finally {
			getResource().setPropagateKeyChangeOnly(false);
			_readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * @return the EMF transactional editing domain associated to this model.
	 * @see TransactionalEditingDomainImpl
	 */
	public TransactionalEditingDomainImpl getEditingDomain() {
		// Null while transaction management is disabled.
		return _editingDomain;
	}

	/**
	 * Maps an EMF notification to an update type, with null meaning the change is not reported. On
	 * the collector, list events map to create, delete or move, and SET maps to DELETE when the
	 * new value is null, otherwise CREATE. On model objects, proxies, features typed by the
	 * collector class, moves and touch notifications on attributes are ignored. Example: a SET on
	 * an attribute that writes an equal value is a touch and yields null.
	 */
	protected IloDomModelUpdateType computeEventType(Notification notif) {
		if (notif.getNotifier() == null) return null;
		if (notif.getFeature() == null) return null;
		if (!(notif.getFeature() instanceof EStructuralFeature)) return null;
		EStructuralFeature feature = (EStructuralFeature) notif.getFeature();
		if (notif.getNotifier().equals(getCollector())) {
			switch (notif.getEventType()) {
			case Notification.ADD: return IloDomModelUpdateType.CREATE;
			case Notification.ADD_MANY: return IloDomModelUpdateType.CREATE_MANY;
			case Notification.REMOVE: return IloDomModelUpdateType.DELETE;
			case Notification.REMOVE_MANY: return IloDomModelUpdateType.DELETE_MANY;
			case Notification.MOVE: return IloDomModelUpdateType.MOVE;
			case Notification.SET: 
				if (notif.getNewValue() == null)
					return IloDomModelUpdateType.DELETE;
				else
					return IloDomModelUpdateType.CREATE;
			case Notification.UNSET:
				return IloDomModelUpdateType.DELETE;
		} 
		} else if (notif.getNotifier() instanceof IloDomObject) {
			// Assumes every IloDomObject notifier is an IloDomObjectImpl; any other implementation
			// would fail this cast.
			if (((IloDomObjectImpl) notif.getNotifier()).eIsProxy())
				return null;
			if (feature.getEType().equals(getResource().getECollectorClass())) 
				return null;
			switch (notif.getEventType()) {
			case Notification.ADD: return IloDomModelUpdateType.ADD;
			case Notification.ADD_MANY: return IloDomModelUpdateType.ADD_MANY;
			case Notification.REMOVE: return IloDomModelUpdateType.REMOVE;
			case Notification.REMOVE_MANY: return IloDomModelUpdateType.REMOVE_MANY;
			case Notification.MOVE: return null;
			case Notification.SET:
				if (feature instanceof EAttribute && notif.isTouch()) return null;
				return IloDomModelUpdateType.SET;
			case Notification.UNSET: 
				if (feature instanceof EAttribute && notif.isTouch()) return null;
				return IloDomModelUpdateType.UNSET;
		} 
		} 
		return null;
	}

	public void addRecord(IloDomRecord record, int index) {
		// Mappers are found by table name; a record of an unmapped table is ignored without a
		// warning.
		IloDomClassMapper classMapper = getResource().getMappersByTable().get(record.getType().getName());
		if (classMapper != null) {
			// Builds the object from the record and places it at index in the collector.
			classMapper.toObjectModelAt(getResource(), record, index);
		}
	}

	public void removeRecord(IloDomRecord record) {
		IloDomClassMapper classMapper = getResource().getMappersByTable().get(record.getType().getName());
		if (classMapper != null) {
			// Unlike an unmapped table, a mapped record with no matching object is logged as a
			// warning.
			EObject obj = getResource().getObjectByRowid(record.getType(), record.getRowid());
			if (obj != null)
				deleteObject((IloDomObject) obj);
			else
				IloDomMessageCodes.CIVOC1042W_OBJECT_NOT_FOUND.log(record.getType().getName(), record.getRowid());
		}
	}

	/**
	 * Applies one changed column to the matching object. When the object's ref count is above zero
	 * and its key differs from the key rebuilt from the record, the object is deleted and rebuilt
	 * at its old collector index; otherwise only column col is updated in place. Example: a
	 * referenced row whose key goes from A to B is recreated; with a null old key it is updated in
	 * place.
	 */
	public void updateRecord(IloDomRecord record, int col) {
		IloDomClassMapper classMapper = getResource().getMappersByTable().get(record.getType().getName());
		if (classMapper != null) {
			IloDomObjectImpl obj = getResource().getObjectByRowid(record.getType(), record.getRowid());
			if (obj != null) {
				// If primary key updated rebuild the object.
				IloDomAbstractObjectKey key = obj.getObjectKey();
				IloDomAbstractObjectKey newKey = record.getType().newRecordKey(record);
				if (obj.getRefCount() > 0 && key != null && !key.equals(newKey)) {
					int index = obj.getCollectorIndex();
					// Dropped from the rowid map before deletion so the rebuilt object can take
					// the row's mapping.
					getResource().removeFromRowidMap(obj);
					deleteObject(obj);
					classMapper.toObjectModelAt(getResource(), record, index);
				} else {
					classMapper.updateObjectModel(getResource(), obj, record, col);
				}
			} else
				IloDomMessageCodes.CIVOC1042W_OBJECT_NOT_FOUND.log(record.getType().getName(), record.getRowid());
		}
	}

	/**
	 * Starts a reload of one table: deletes every object of the mapped entity but first copies the
	 * list and raises each object's ref count, then returns that copy for afterReload. Returns
	 * null when the table has no mapper.
	 */
	public List<IloDomObject> beforeReload(IloDomRecordType recordType) {
		IloDomClassMapper classMapper = getResource().getMappersByTable().get(recordType.getName());
		if (classMapper != null) {
			Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) classMapper.getEClass().getInstanceClass();
			List<IloDomObject> objects = new ArrayList<IloDomObject>(getEntityObjects(entity));
			for (IloDomObject obj: objects) {
				((IloDomObjectImpl) obj).incRefCount();
			}
			getResource().deleteEntityObjects(entity);
			return objects;
		} else {
			return null;
		}		
	}

	/**
	 * Must be given the list returned by beforeReload for the same record type; each object's ref
	 * count is lowered and then re-checked by the resource.
	 */
	public void afterReload(IloDomRecordType recordType, List<IloDomObject> previousObjects) {
		IloDomClassMapper classMapper = getResource().getMappersByTable().get(recordType.getName());
		if (classMapper != null) {
			Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) classMapper.getEClass().getInstanceClass();
			for (IloDomObject obj: previousObjects) {
				((IloDomObjectImpl) obj).decRefCount();
				getResource().checkRefCount((IloDomObjectImpl) obj);				
			}
		} 
	}

	/**
	 * True when the parent is a TriggerCommandTransaction, or when the transaction is an EMF
	 * command transaction whose IloDomRecordingCommand wraps an IloDomSynchronizationTransaction
	 * job; null and any other shape give false.
	 */
	public boolean isSynchronizationTransaction(Transaction tr) {
		if (tr == null)
			return false;
		if (tr.getParent() != null && (tr.getParent() instanceof TriggerCommandTransaction))
			return true;
		if (tr instanceof EMFCommandTransaction) {
			EMFCommandTransaction emfTransaction = (EMFCommandTransaction) tr;
			if (emfTransaction.getCommand() == null)
				return false;
			if (!(emfTransaction.getCommand() instanceof IloDomRecordingCommand))
				return false;
			IloDomRecordingCommand command = (IloDomRecordingCommand) emfTransaction.getCommand();
			if (command.getTransaction() == null)
				return false;
			if (command.getTransaction() instanceof IloDomSynchronizationTransaction)
				return true;
		}
		return false;
	}

	/**
	 * Template record from which decodeTransaction creates each decoded record; one instance is
	 * shared by every decodeTransaction call.
	 */
	private IloDomRecord _transactionRecord = new IloDomRecord();		

	/**
	 * Turns model updates into record events bracketed by begin and end calls on the record
	 * listeners; the end call sits in finally so listeners are closed even when a mapper throws.
	 * CREATE_MANY adds records at consecutive indexes starting at the position, with -1 read as 0:
	 * position 3 with two objects adds at 3 and 4. DELETE_MANY reports every record at the same
	 * position. SET and UNSET rebuild the source object's record and report the changed columns.
	 * MOVE reports a delete at the old position and an add at the new one. Always returns null.
	 */
	protected Command decodeTransaction(IloDomModelChangeEvent event) {
		String label = event.getLabel();
		recordBeginModifications(label, event);
		try {
			for (IloDomModelUpdate notif: event.getUpdates()) {
				Class<? extends IloDomObject> entity = notif.getEntity();
				// Subclasses can exclude an entity from record output through this hook.
				if (!isIncrementalForOutput(entity)) continue;
				IloDomRecord r = null;
				IloDomClassMapper classMapper = getResource().getMappers().get(getResource().getEClass(entity));
				int index = 0;
				switch (notif.getType()) {
				case CREATE:
					r = classMapper.getType().newRecord(_transactionRecord);
					classMapper.fromObjectModel(getResource(), (IloDomObjectImpl) notif.getNewValue(), r);
					recordAdded(r, notif.getPosition(), (IloDomObjectImpl) notif.getNewValue());
					break;
				case CREATE_MANY:
					r = classMapper.getType().newRecord(_transactionRecord);
					index = (notif.getPosition() == -1? 0: notif.getPosition());
					for (IloDomObjectImpl obj: (List<IloDomObjectImpl>) notif.getNewValue()) {
						// Each record after the first is created from the previous one rather than
						// from the template.
						IloDomRecord r2 = classMapper.getType().newRecord(r);
						classMapper.fromObjectModel(getResource(), obj, r2);
						r = r2;
						recordAdded(r, index++, obj);
					}
					break;
				case DELETE:
					r = classMapper.getType().newRecord(_transactionRecord);
					classMapper.fromObjectModel(getResource(), (IloDomObjectImpl) notif.getOldValue(), r);
					recordDeleted(r, notif.getPosition());
					break;
				case DELETE_MANY:
					// Subclasses can have a whole-table clear reported as one tableDeleted call
					// instead of one delete per record.
					if (isTableDeleteEvent(classMapper.getType(), notif)) {
						tableDeleted(classMapper.getType());
						break;
					}
					r = classMapper.getType().newRecord(_transactionRecord);
					for (IloDomObjectImpl obj: (List<IloDomObjectImpl>) notif.getOldValue()) {
						IloDomRecord r2 = classMapper.getType().newRecord(r);
						classMapper.fromObjectModel(getResource(), obj, r2);
						r = r2;
						recordDeleted(r, notif.getPosition());
					}
					break;
				case SET:
				case UNSET:
					IloDomClassEntryMapper entry = classMapper.getMapperEntry(notif.getFeatureName());
					r = classMapper.getType().newRecord(_transactionRecord);
					classMapper.fromObjectModel(getResource(), (IloDomObjectImpl) notif.getSource(), r);
					// An attribute maps to one column, a role to each of its role-entry columns
					// and a URI role to one column; any other mapper entry reports no change.
					if (entry instanceof IloDomAttributeMapper) {
						recordChanged(r, ((IloDomAttributeMapper) entry).getRecordFieldIndex());
					} else if (entry instanceof IloDomRoleMapper) {
						for (IloDomRoleEntryMapper roleEntry: ((IloDomRoleMapper) entry).getRoleEntries()) 
							recordChanged(r, roleEntry.getRecordFieldIndex());
					} else if (entry instanceof IloDomURIRoleMapper) {
						recordChanged(r, ((IloDomURIRoleMapper) entry).getRecordFieldIndex());
					}
					break;
				case MOVE:
					r = classMapper.getType().newRecord(_transactionRecord);
					classMapper.fromObjectModel(getResource(), (IloDomObjectImpl) notif.getNewValue(), r);
					recordDeleted(r, notif.getOldPosition());
					recordAdded(r, notif.getPosition(), (IloDomObjectImpl) notif.getNewValue());
					break;
				}
			}
		} finally {
			recordEndModifications();
		}
		return null;
	}

	/**
	 * Default false, so DELETE_MANY is always decoded record by record.
	 */
	protected boolean isTableDeleteEvent(IloDomRecordType type, IloDomModelUpdate notif) {
		return false;
	}

	/**
	 * Default true, so every entity is decoded.
	 */
	protected boolean isIncrementalForOutput(Class<? extends IloDomObject> entity) {
		return true;
	}

	/**
	 * Copy-on-write so record listeners may be added or removed between deliveries.
	 */
	private List<IloDomRecordTransactionListener> _recordListeners = new CopyOnWriteArrayList<IloDomRecordTransactionListener>();

	public void addRecordListener(IloDomRecordTransactionListener listener) {
		_recordListeners.add(listener);
	}

	public void removeRecordListener(IloDomRecordTransactionListener listener) {
		_recordListeners.remove(listener);
	}

	public void recordBeginModifications(String label, IloDomModelChangeEvent event) {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				// The one-argument overload is called when the event has no label.
				if (label == null)
					listener.beginModifications(event);					
				else
					listener.beginModifications(label, event);
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	/**
	 * Sends an added record to each record listener. Before each listener, the object's current
	 * row key is dropped from the rowid map; when the listener returns a record whose rowid is not
	 * -1, that rowid becomes the object's new key. With several listeners, the last one returning
	 * a rowid decides the mapping.
	 */
	public void recordAdded(IloDomRecord record, int index, IloDomObjectImpl obj) {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				if (obj.getRowKey() != null)
					getResource().removeFromRowidMap(obj);
				IloDomRecord r = listener.recordAdded(record, index);
				if (r != null && r.getRowid() != -1L) {
					IloDomRowKey key = new IloDomRowKey(r.getType(), r.getRowid());
					obj.setRowKey(key);
					getResource().updateRowidMap(key, obj);
				}
			} catch (Exception e) {
				// A listener failure is logged and the next listener is still called.
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	public void recordDeleted(IloDomRecord record, int index) {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				// Each listener gets the same record and index.
				listener.recordDeleted(record, index);
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	public void tableDeleted(IloDomRecordType type) {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				// Listeners receive only the table name, not the record type.
				listener.tableDeleted(type.getName());
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	public void recordChanged(IloDomRecord record, int col) {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				// col is the record field index chosen by decodeTransaction.
				listener.recordChanged(record, col);
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	public void recordEndModifications() {
		for (int i = 0, nbListener = _recordListeners.size(); i < nbListener; i++) {
			IloDomRecordTransactionListener listener = _recordListeners.get(i);
			try {
				// Called even when no update was decoded, since decodeTransaction calls it in
				// finally.
				listener.endModifications();
			} catch (Exception e) {
				IloDomMessageCodes.CIVOC1039W_RECORD_LISTENER_EXCEPTION.log(e);
			}
		}
	}

	/**
	 * Efficient implementation deleting all the objects of the collection with notification.
	 * @param entity the model entity class; the objects of each of its concrete entities are deleted.
	 */
	@Override
	public void bulkDeleteEntityObjects(Class<? extends IloDomObject> entity) {
		// Each concrete entity is deleted in its own transaction with its own event.
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) 
		bulkDeleteEntityObjectsConcrete(e);
	}
	
	protected void bulkDeleteEntityObjectsConcrete(final Class<? extends IloDomObject> entity) {
		// With management disabled the base class deletes without the lock or any events.
		if (_editingDomain == null) {
			super.bulkDeleteEntityObjects(entity);
		} else {
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
		String label = IloMessages.IloDomTransactionalModelManagerImpl_bulkDeleteEntityObjects_label;
		List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
		List<IloDomObject> objects = getEntityObjects(entity);
		// The update is built before deletion: one object gives a DELETE, several give a
		// DELETE_MANY holding a copy of the list. An empty entity still runs the transaction and
		// delivers an event with no updates.
		if (!objects.isEmpty()) {
			if (objects.size() == 1) {
				IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE, entity, objects.get(0), null, 0);
				updates.add(update);
			} else {
				IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE_MANY, entity, new ArrayList<IloDomObject>(objects), 
					Collections.EMPTY_LIST, 0);
				updates.add(update);				
			}
		}
		IloDomTransaction transaction = new IloDomBulkTransaction() {
			@Override
			public void run() {
				deleteEntityObjects(entity);
			}
		};
		// execute re-enters the write lock already held here, since it rejects only read holds.
		execute(label, transaction);
		IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label, transaction);
		// The synthesized event is decoded and delivered by hand, so record and transaction
		// listeners see this bulk change.
		decodeTransaction(event);
		deliverTransactionEvent(event);
		} finally {
			_readWriteLock.writeLock().unlock();
		}
		}
	}
	
	/**
	 * Bulk job that first nulls references to the entity's objects, keeping the resulting
	 * notifications, and then deletes the objects.
	 */
	private class IloDomDeleteNullifyTransaction implements IloDomBulkTransaction {
		private List<Notification> _notifications;
		private Class<? extends IloDomObject> _entity;
		
		public IloDomDeleteNullifyTransaction(Class<? extends IloDomObject> entity) {
			_entity = entity;
		}
		
		@Override
		public void run() {
			// Captured so the caller can turn the reference changes into updates once execute
			// returns.
			_notifications = getResource().nullifyReferencesWithNotification(getEntityObjects(_entity), getResource().getEClass(_entity));
			deleteEntityObjects(_entity);
		}
		
		public List<Notification> getNotifications() {
			// Null until run has executed.
			return _notifications;
		}
	}

	/**
	 * Efficient implementation deleting all the objects of the collection and the references to them, with notification.
	 * @param entity the model entity class; the objects of each of its concrete entities are deleted.
	 */
	@Override
	public void bulkDeleteEntityObjectsAndReferences(final Class<? extends IloDomObject> entity) {
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) 
		bulkDeleteEntityObjectsAndReferencesConcrete(e);
	}

	/**
	 * Like bulkDeleteEntityObjectsConcrete, but the delete update is followed by updates derived
	 * from the nulled-reference notifications, keeping only those computeEventType reports.
	 */
	protected void bulkDeleteEntityObjectsAndReferencesConcrete(final Class<? extends IloDomObject> entity) {
		if (_editingDomain == null) {
			super.bulkDeleteEntityObjectsAndReferences(entity);
		} else {
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
		String label = IloMessages.IloDomTransactionalModelManagerImpl_bulkDeleteEntityObjectsAndReferences_label;
		final List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
		List<IloDomObject> objects = getEntityObjects(entity);
		if (!objects.isEmpty()) {
			if (objects.size() == 1) {
				IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE, entity, objects.get(0), null, 0);
				updates.add(update);
			} else {
				IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE_MANY, entity, new ArrayList<IloDomObject>(objects), 
					Collections.EMPTY_LIST, 0);
				updates.add(update);				
			}
		}
		IloDomDeleteNullifyTransaction transaction = new IloDomDeleteNullifyTransaction(entity);
		execute(label, transaction);
		for (Notification notif: transaction.getNotifications()) {
				// Notifications mapped to null, such as touches, are dropped.
				IloDomModelUpdateType type = computeEventType(notif);
				if (type != null) {
					IloDomModelUpdate u = new IloDomModelUpdateImpl(notif, type);
					updates.add(u);
				}
			}
		IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label, transaction);
		decodeTransaction(event);
		deliverTransactionEvent(event);
		} finally {
			_readWriteLock.writeLock().unlock();
		}
		}
	}
	
	/**
	 * Efficient implementation deleting all the objects of the model with notification.
	 */
	@Override
	public void bulkDeleteAllObjects() {
		// Deletes every object of every entity outside any EMF transaction by disabling
		// transaction management around the base class delete. The editing domain is recreated, so
		// undo and redo history is lost. Events are built beforehand and delivered with a no-op
		// bulk transaction.
		if (_editingDomain == null) {
			super.bulkDeleteAllObjects();
		} else {
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
		String label = IloMessages.IloDomTransactionalModelManagerImpl_bulkDeleteAllObjects_label;
		List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
		for (Class<? extends IloDomObject> entity: getEntities()) {
			List<IloDomObject> objects = getEntityObjects(entity);
			if (!objects.isEmpty()) {
				if (objects.size() == 1) {
					IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
						getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE, entity, objects.get(0), null, 0);
					updates.add(update);
				} else {
					IloDomModelUpdate update = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
						getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE_MANY, entity, objects, Collections.EMPTY_LIST, 0);
					updates.add(update);				
				}
			}
		}
		// _editingDomain is null between these calls while this thread still holds the write lock.
		disableTransactionManagement();
		super.bulkDeleteAllObjects();
		enableTransactionManagement();
		IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label, new IloDomBulkTransaction() {
			@Override
			public void run() {
			}
		});
		decodeTransaction(event);
		deliverTransactionEvent(event);
		} finally {
			_readWriteLock.writeLock().unlock();
		}
		}
	}

	/**
	 * Efficient implementation sorting the objects of an entity collection.
	 * @param entity a concrete model entity class.
	 * @param comparator a comparator evaluating the order of an entity collection.
	 */
	@Override
	public <T extends IloDomObject> void bulkSortEntityObjects(final Class<T> entity, final Comparator<T> comparator) {
		// Sorts one concrete entity's collection. With transaction management enabled it runs the
		// sort as a bulk transaction with collector notifications off, then reports any reordering
		// as a DELETE_MANY of the old order followed by a CREATE_MANY of the new order at position
		// 0. Example: [b, a] sorted to [a, b] is reported as two deletes, then a added at 0 and b
		// at 1.
		assertConcreteEntity(entity);
		if (_editingDomain != null) {
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
			String label = IloMessages.IloDomTransactionalModelManagerImpl_bulkSortEntityObjects_label;
			List<IloDomObject> objects = getEntityObjects(entity);
			// Collections of zero or one object return early; the finally block still releases the
			// lock.
			if (objects.size() <= 1) return; // List is sorted
			// Pre-sort order, used for the change check and as the deleted list.
			ArrayList<IloDomObject> copy = new ArrayList<IloDomObject>(objects);
			IloDomTransaction transaction = new IloDomBulkTransaction() {
				@Override
				public void run() {
					sortEntityObjects(entity, comparator);
				}
			};
			// Delivery is off so the per-element moves of the sort produce no notifications; it is
			// turned back on in finally.
			getResource().getECollector().eSetDeliver(false);
			try {
				execute(label, transaction);
			} finally {
				getResource().getECollector().eSetDeliver(true);
			}
			// Compares the pre-sort copy with objects as they stand after the sort; an unchanged
			// order delivers no event.
			if (copy.equals(objects)) return;
			// Each object's collector index is reset to its new position before the events are
			// decoded.
			for (int i = 0; i < objects.size(); i++) {
				((IloDomObjectImpl) objects.get(i)).setCollectorIndex(i);
			}
			List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
			IloDomModelUpdate update1 = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.DELETE_MANY, entity, copy, Collections.EMPTY_LIST, 0);
				updates.add(update1);
			IloDomModelUpdate update2 = new IloDomUnrecordedModelUpdateImpl((IloDomObject)getResource().getECollector(), 
					getResource().getCollectorFeature(entity), IloDomModelUpdateType.CREATE_MANY, entity, Collections.EMPTY_LIST, objects, 0);
				updates.add(update2);
			IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label, transaction);
			decodeTransaction(event);
			deliverTransactionEvent(event);
		} finally {
			_readWriteLock.writeLock().unlock();
		}
		} else {
			super.bulkSortEntityObjects(entity, comparator);
		}
	}

	/**
	 * These three fields are set by startTransaction and cleared by commitTransaction or
	 * rollbackTransaction.
	 */
	private EMFCommandTransaction _explicitTransaction;
	private IloDomRecordingCommand _explicitCommand;
	private Map<Object, Object> _explicitOptions;

	/**
	 * Start a "complex" transaction, the transaction is ended by one of the 
	 * {@link #commitTransaction()} or {@link #rollbackTransaction()} methods. 
	 * Any calls to the X operation before/after the opened the transaction,
	 * but inside the start/commit pair is blocking until commit/rollback is executed
	 * This is a blocking method. For non-blocking complex transaction use
	 * {@link #execute(IloDomTransaction)}, {@link #execute(String, IloDomTransaction)},
	 * {@link #executeReadOnly(IloDomTransaction)} with a specific
	 * {@link IloDomTransaction}, {@link IloDomBulkTransaction}, {@link IloDomUnrecordedTransaction},
	 * {@link IloDomSynchronizationTransaction}.
	 * @param label a label for the transaction as the first parameter of
	 * {@link #execute(String, IloDomTransaction)}.
	 * @param job The transaction callback.
	 * @see #commitTransaction()
	 * @see #rollbackTransaction()
	 * @see #appendToTransaction(IloDomTransaction)
	 */
	@Override
	public void startTransaction(String label, IloDomTransaction job) {
		// Opens a transaction that stays open after this method returns, with the write lock still
		// held by this thread. Options follow execute, but the notification pool is not used. On
		// failure the lock is released directly when no transaction was created yet, otherwise
		// through rollbackTransaction, and the error is rethrown wrapped.
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		if (_readWriteLock.getReadLockCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
		if (_readWriteLock.getWriteHoldCount() > 0)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
		_readWriteLock.writeLock().lock();
		try {
			_explicitOptions = new HashMap<Object, Object>();
			if (label != null)
				_explicitOptions.put(TRANSACTION_LABEL_OPTION, label);
			if (job instanceof IloDomSynchronizationTransaction) {
				_explicitOptions.put("no_undo", Boolean.TRUE);
			}
			if (job instanceof IloDomUnrecordedTransaction) {
				_explicitOptions.put("no_undo", Boolean.TRUE);
				_explicitOptions.put("no_triggers", Boolean.TRUE);
				_explicitOptions.put("silent", Boolean.TRUE);
			}
			if (job instanceof IloDomUndoableTransaction) {
				_explicitOptions.put("no_undo", Boolean.TRUE);
			}
			_explicitOptions.put("no_validation", Boolean.TRUE);
			// Undo and redo history is discarded before the transaction opens.
			_editingDomain.getCommandStack().flush();			
			_explicitCommand = new IloDomRecordingCommand(this, job);
			_explicitTransaction = (EMFCommandTransaction) ((AbstractTransactionalCommandStack) _editingDomain.getCommandStack()).createTransaction(_explicitCommand, _explicitOptions);
			// The job runs directly on this thread inside the transaction just created, not
			// through the command stack.
			job.run();
		} catch (Exception e) {
			if (_explicitTransaction == null)
				_readWriteLock.writeLock().unlock();
			else
				rollbackTransaction();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks if there is a complex transaction currently started
	 * @return true when a complex transaction is started and false otherwise.
	 * @see #startTransaction(String, IloDomTransaction)
	 */
	@Override
	public boolean isTransactionStarted() {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		// Reports a write lock held by any thread, so it is also true while execute, undo or a
		// bulk method is running.
		return _readWriteLock.isWriteLocked();
	}

	/**
	 * Append an action to a complex transaction. Must be started. When an exception is 
	 * thrown the transaction is rollbacked. 
	 * @param job an action to execute.
	 * @see #startTransaction(String, IloDomTransaction)
	 * @see #commitTransaction()
	 * @see #rollbackTransaction()
	 */
	@Override
	public void appendToTransaction(IloDomTransaction job) {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		// Only the thread holding the write lock, with an explicit transaction open, may append.
		if (_readWriteLock.getWriteHoldCount() == 0 || _explicitTransaction == null) {
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotStarted);
		}
		try {
			job.run();
		} catch (Exception e) {
			// A failing job ends the whole explicit transaction before the error is rethrown
			// wrapped.
			rollbackTransaction();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Commit a started complex transaction. Must be started.
	 * @see #startTransaction(String, IloDomTransaction)
	 */
	@Override
	public void commitTransaction() {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		if (_readWriteLock.getWriteHoldCount() == 0 || _explicitTransaction == null) {
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotStarted);
		}
		try {
			// Committing runs the pre-commit and post-commit listener callbacks, so triggers,
			// record events and transaction events happen here.
			_explicitTransaction.commit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			_explicitOptions = null;
			_explicitCommand = null;
			_explicitTransaction = null;
			// State is cleared and the lock released even when commit fails.
			_readWriteLock.writeLock().unlock();			
		}
	}

	/**
	 * Rollback a started complex transaction. Must be started.
	 * @see #startTransaction(String, IloDomTransaction)
	 */
	@Override
	public void rollbackTransaction() {
		if (_editingDomain == null)
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotEnabled);
		if (_readWriteLock.getWriteHoldCount() == 0) {
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_TransactionNotStarted);
		}
		// When this thread holds the write lock but no explicit transaction is open, it returns
		// without releasing the lock.
		if (_explicitTransaction == null) return;
		try {
			_explicitTransaction.rollback();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			_explicitOptions = null;
			_explicitCommand = null;
			_explicitTransaction = null;
			// Fields are cleared and the lock released even when rollback fails.
			_readWriteLock.writeLock().unlock();			
		}
	}

	/**
	 * A DSL like {@link #execute(IloDomTransaction)}.
	 * @param name a transaction name.
	 * @param c a closure to execute.
	 * @see #execute(String, IloDomTransaction)
	 */
	@Override
	public void withTransaction(String name, final Closure<Void> c) {
		// The closure's return value is ignored; labels and options follow execute.
		execute(name, new IloDomTransaction() {
			@Override
			public void run() {
				c.call();
			}});
	}

}
