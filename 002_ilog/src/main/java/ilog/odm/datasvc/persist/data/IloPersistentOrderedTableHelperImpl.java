/*
 * Loads an ordered table's rows through a transactional session, puts them in linked-list order,
 * and then detaches them from the session. At FINE level it also logs the row count and the load
 * time.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.utils.IloLogger;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link IloPersistentTableHelper} able to handle ordered tables by
 * providing an implementation of a linked list loader.
 * 
 */

public class IloPersistentOrderedTableHelperImpl extends
		IloPersistentTableHelperImpl {

	private static Logger LOG = IloLogger.getDataServiceLogger();
	
	public IloPersistentOrderedTableHelperImpl(IloRepositoryManager repositoryManager) {
		super(repositoryManager);
	}

	protected List<IloRow> loadRows(IloTransactionalSession sql_session,
			IloPersistentTable table) throws IloDataException {
		// The clock is read only when FINE logging is on.
		long start = 0;
		
		if (LOG.isLoggable(Level.FINE)) {
			start = System.currentTimeMillis();
		}
		
		// Executes primary query
		List database_rows = sql_session.selectObjects(table
				.getTableSchema(), new IloSessionQueryFilter(), false);

		// Orders the rows along the linked list
		IloPersistentLinkedListHelper helper = IloPersistentLinkedListHelper
				.createFromLinkedList(sql_session,
						table.getTableSchema(), database_rows);
		// Clears database_rows and refills it by walking back to the head and then following the
		// __NEXT links. Loaded rows [C, A, B] linked A to B to C come back as [A, B, C], and rows
		// that the walk cannot reach are dropped.
		database_rows = helper.updateList(database_rows);
		// Detaching must wait until after the walk, because the walk looks rows up among the
		// session's attached rows.
		for (Object session_row : database_rows) {
			sql_session.detach((IloPersistentRow) session_row);
		}
		
		if (LOG.isLoggable(Level.FINE)) {
			long stop = System.currentTimeMillis();
			LOG.fine("Table " + table.getId() + " containing " + database_rows.size() + " lines, loaded in "+ (stop-start) + " ms");
		}
		
		return database_rows;
	}

}
