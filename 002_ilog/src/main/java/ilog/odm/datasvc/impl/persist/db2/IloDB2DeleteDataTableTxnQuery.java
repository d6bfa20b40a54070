/*
 * Makes the parent's pick-data-clean query run at DB2 uncommitted-read isolation by appending WITH
 * UR, so it reads without waiting on locks held by other transactions.
 */
package ilog.odm.datasvc.impl.persist.db2;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;

public class IloDB2DeleteDataTableTxnQuery extends IloDeleteDataTableTxnQuery {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
	@Override
	protected String getPickDataCleanStatement(IloTransactionalSession session) throws IloDataException {
		return super.getPickDataCleanStatement(session) + " WITH UR";
	}
}
