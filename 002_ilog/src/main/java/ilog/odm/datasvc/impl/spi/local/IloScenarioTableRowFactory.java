/*
 * Adapts the repository manager's persistent row factory to the IloRowFactory interface. Each
 * method looks up the persistent row factory from the repository manager on every call, delegates
 * to it, and rethrows a checked IloDataException wrapped in the unchecked IloRuntimeDataException.
 */
package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;

public class IloScenarioTableRowFactory implements IloRowFactory {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Source of the persistent row factory; it is fixed at construction and read again on each
	 * call.
	 */
	private final IloRepositoryManager repositoryManager;

	public IloScenarioTableRowFactory(IloRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	@Override
	public IloRow createRow(IloSchema schema) {
		try {
			return repositoryManager.getPersistentRowFactory().createPersistentRow(schema);
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}

	@Override
	public IloRow createRow(IloRow row) {
		try {
			// The cast means only IloPersistentRow instances are accepted here; any other row type
			// fails with ClassCastException before the delegate is reached.
			return repositoryManager.getPersistentRowFactory().createPersistentRow(
					(IloPersistentRow) row);
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}

	@Override
	public void renewRow(IloRow row) {
		try {
			// Uses the same cast rule as the copying createRow, so the row must be an
			// IloPersistentRow.
			repositoryManager.getPersistentRowFactory().renewPersistentRow((IloPersistentRow) row);
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}
	
	@Override
	public void preFetchRowIds(IloSchema schema, int size) {
		try {
			// Passes the schema and requested count through unchanged; size is not checked here.
			repositoryManager.getPersistentRowFactory().preFetchRowIds(schema, size);
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}
}
