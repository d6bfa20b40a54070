/*
 * Declares a model manager that runs IloDomTransaction jobs, either in one call through execute or
 * executeReadOnly, or in steps through startTransaction, appendToTransaction and then
 * commitTransaction or rollbackTransaction. Transaction listeners receive an
 * IloDomModelChangeEvent once a transaction commits, and trigger listeners may hand back further
 * triggers before the commit. It also exposes the last modification timestamp.
 */
package ilog.odm.dom.transaction;

import groovy.lang.Closure;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;

import java.util.Comparator;

/**
 * 
 * A model manager capable of executing {@link IloDomTransaction transactions}.
 * 
 * @param <Collector>
 *            The managed collector class type.
 */
public interface IloDomTransactionalModelManager<Collector extends IloDomCollector>
		extends IloDomModelManager<Collector> {

	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	void addTransactionListener(IloDomTransactionListener listener);

	void removeTransactionListener(IloDomTransactionListener listener);

	void addTriggerListener(IloDomTriggerListener listener);

	void removeTriggerListener(IloDomTriggerListener listener);

	void executeReadOnly(IloDomTransaction job);

	void execute(IloDomTransaction job);

	void execute(String label, IloDomTransaction job);

	/**
	 * The bulk operations are inherited from IloDomModelManager and only redeclared here.
	 */
	@Override
	void bulkDeleteEntityObjects(Class<? extends IloDomObject> entity);

	@Override
	void bulkDeleteEntityObjectsAndReferences(Class<? extends IloDomObject> entity);

	@Override
	void bulkDeleteAllObjects();

	@Override
	<T extends IloDomObject> void bulkSortEntityObjects(Class<T> entity,
			Comparator<T> comparator);

	void startTransaction(String label, IloDomTransaction job);

	boolean isTransactionStarted();

	void appendToTransaction(IloDomTransaction job);

	void commitTransaction();

	void rollbackTransaction();

	long getLastModificationTimestamp();

	/**
	 * Runs a Groovy closure under the given transaction label.
	 */
	void withTransaction(String transactionLabel, Closure<Void> closure);

}
