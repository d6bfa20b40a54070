/*
 * Set of a rule's transaction dates that turns them into a single SQL condition for a period. Each
 * date names either a column of the transaction object or relation.column on a related object.
 * Related dates become exists sub-selects, and formatSubSelect rewrites each relation clause so
 * that it points at the transaction table. getSequenceMax supplies the numbering for newly added
 * dates.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class BudgetRuleTransactionDateSet extends MboSet implements
		BudgetRuleTransactionDateSetRemote {

	public BudgetRuleTransactionDateSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	@Override
	public int getSequenceMax() throws RemoteException, MXException {
		BudgetRuleTransactionDateRemote transactionDate;
		// Starts at Integer.MIN_VALUE so that negative sequences still count, and an empty set
		// returns 0. The scan moves the set's current position.
		int max = Integer.MIN_VALUE;
		for (transactionDate = (BudgetRuleTransactionDateRemote) moveFirst(); transactionDate != null; transactionDate = (BudgetRuleTransactionDateRemote) moveNext() ) {
			max = Math.max(max,  transactionDate.getSequence());
		}
		return max == Integer.MIN_VALUE ? 0 : max;
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BudgetRuleTransactionDate(ms);
	}

	/**
	 * Replaces each ':' after the start of the expression by "parentTable.", except for a trailing :YES or :NO.
	 * @param parentTable
	 * @param request
	 * @return the rewritten expression
	 */
	private String formatSubSelect(String parentTable, String request) {
		String tmp = request;
		int ind = 0;
		// The loop ends when no ':' remains or when the next one is at index 0. Example with
		// parentTable WORKORDER: "assetnum = :assetnum" becomes "assetnum = WORKORDER.assetnum",
		// and the next search from the same index finds no further ':'.
		while ((ind = tmp.indexOf(':', ind)) > 0)
		{
			// A :YES or :NO is skipped only when it runs to the end of the string; ind then moves
			// past it, so the next search finds nothing.
			if(tmp.substring(ind).equalsIgnoreCase(":YES"))
			{
				ind += 4;
			}
			else if(tmp.substring(ind).equalsIgnoreCase(":NO"))
			{
				ind += 3;
			}
			else
			{
				tmp = tmp.substring(0, ind) + parentTable + "." + tmp.substring(ind + 1);

			}
		}
		return tmp;
	}

	@Override
	/**
	 * Builds the where clause selecting the transactions of transactionObject having one of the
	 * transaction dates within the period. Dates on related objects are tested through a sub-select.
	 */
	public String createWhereClauseForPeriod(Period period, String transactionObject) throws RemoteException,
			MXException {

		StringBuilder res = new StringBuilder();
		BudgetRuleTransactionDateRemote transDateMbo;

		// The set is reset and ordered by SEQUENCE before the records are read by index.
		reset();
		setOrderBy("SEQUENCE ASC");

		// sameObject ends as the related object shared by all dates, "" if none is related, or null if mixed
		String sameObject = "";
		// The scan stops once sameObject is null. Example: REL.D1 then REL.D2 leaves REL; REL.D1
		// then D2 gives null; D1 then REL.D2 keeps "" at the first date and becomes null at the
		// second, because a related name is accepted as the shared object only at i = 0.
		for( int i = 0; ( transDateMbo = (BudgetRuleTransactionDateRemote) getMbo(i) ) != null && sameObject != null ; i++ ){
			String transactionDateAttributeName = transDateMbo.getAttributeName();
			if ( transactionDateAttributeName.indexOf('.') > -1 ) {
				String obj = transactionDateAttributeName.split("\\.")[0];
				if ( sameObject.equals(""))
					sameObject = ( i == 0 ) ? obj : null;
				if (!obj.equals(sameObject))
					sameObject = null;
			} else {
				if ( ! sameObject.equals("")){
					sameObject = null;
				}
			}
		}

		// all dates on the same related object: a single sub-select
		if ( sameObject != null && ! sameObject.equals(""))  {

			// The relation is looked up by name on the transaction object. Its destination gives
			// the table to select from, and its SQL expression gives the join, rewritten to refer
			// to the transaction table.
			RelationInfo relationInfo = getMboServer().getMaximoDD().getMboSetInfo(transactionObject).getRelationInfo(sameObject);
			String whereClause = relationInfo.getSqlExpr();
			whereClause = formatSubSelect(transactionObject, whereClause);
			// An empty relation expression gets no AND, so the clause starts directly with the
			// date tests in parentheses.
			if (whereClause.trim().length() != 0) {
    			whereClause += " AND (";
			} else {
				whereClause += "(";
			}
			for (int i = 0; (transDateMbo = (BudgetRuleTransactionDateRemote) getMbo(i)) != null; i++)
			{
				if(i != 0) {
					whereClause += " OR ";
				}
				String transactionDateAttributeName = transDateMbo.getAttributeName();
				// Each date adds "column BETWEEN start AND end", with the period bounds written as
				// SQL date functions. Example for REL.D1 and REL.D2: exists (SELECT * FROM table
				// WHERE join AND (D1 BETWEEN s AND e OR D2 BETWEEN s AND e)).
				whereClause += transactionDateAttributeName.split("\\.")[1] + " BETWEEN " + SqlFormat.getDateFunction(period.getStartDate()) + " AND " + SqlFormat.getDateFunction(period.getEndDate());
			}

			whereClause += ")";
			res.append("exists (SELECT * FROM ")
				.append( getMboServer().getMaximoDD().getMboSetInfo(relationInfo.getDest()).getEntityName() )
				.append(" WHERE ").append(whereClause).append(")");
		} else { // one condition per date, joined by OR
			// Handles plain columns only, mixed relations, or no dates at all; an empty set yields
			// an empty string. Each related date gets its own exists sub-select, each plain date a
			// direct BETWEEN, and all of them are joined by OR.
			for( int i = 0; (transDateMbo = (BudgetRuleTransactionDateRemote) getMbo(i)) != null; i++ ){
				if( i != 0 ) res.append(" OR ");
				String transactionDateAttributeName = transDateMbo.getAttributeName();
				if ( transactionDateAttributeName.indexOf('.') > -1 ) {
					RelationInfo relationInfo = getMboServer().getMaximoDD().getMboSetInfo(transactionObject).getRelationInfo(transactionDateAttributeName.split("\\.")[0]);
					String whereClause = relationInfo.getSqlExpr();
					whereClause = formatSubSelect(transactionObject, whereClause);
					// When the relation has no expression, AND is left out so the WHERE does not
					// begin with it.
					if (whereClause.trim().length() != 0) whereClause += " AND ";
					whereClause += transactionDateAttributeName.split("\\.")[1] + " BETWEEN " + SqlFormat.getDateFunction(period.getStartDate()) + " AND " + SqlFormat.getDateFunction(period.getEndDate());
					res.append("exists (SELECT * FROM ")
						.append( getMboServer().getMaximoDD().getMboSetInfo(relationInfo.getDest()).getEntityName() )
						.append(" WHERE ").append(whereClause).append(")");
				} else {
					res.append(transactionDateAttributeName).append(" BETWEEN " + SqlFormat.getDateFunction(period.getStartDate())
							+ " AND " + SqlFormat.getDateFunction(period.getEndDate()));
				}
			}
		}

		return res.toString();
	}
}
