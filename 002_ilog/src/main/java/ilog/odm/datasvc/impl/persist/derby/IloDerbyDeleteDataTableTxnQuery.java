/*
 * Appends Derby's WITH UR clause to the parent's pick-data-clean statement, so that select runs at
 * uncommitted-read isolation.
 */
package ilog.odm.datasvc.impl.persist.derby;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;

public class IloDerbyDeleteDataTableTxnQuery extends
		IloDeleteDataTableTxnQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	@Override
	protected String getPickDataCleanStatement(IloTransactionalSession pcs)
			throws IloDataException {
		return super.getPickDataCleanStatement(pcs) + " WITH UR";
	}
}
