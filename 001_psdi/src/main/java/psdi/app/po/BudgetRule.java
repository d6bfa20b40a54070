/*
 * Represents one budget rule record and turns it into SQL and budget codes for the transactions
 * the rule covers. Its owner is a budget, which supplies the org, the site and a unique ID. Its
 * ASSOC child set maps each analysis axis to a transaction attribute, and its BUDGETRULETRANSDATE
 * child set lists the date columns tested against a period. The two where-clause builders select
 * rows of the rule's object name that are, or are not, recorded in budgetflag for this budget and
 * rule. getBudgetCodeForTransaction reads one part per axis through the associations, which
 * getAssociationForAxis caches on first use.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.common.condition.MaxCondition;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;

public class BudgetRule extends Mbo implements BudgetRuleRemote {

	public BudgetRule(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	/**
	 * Deleting a budget rule also deletes its associations and transaction dates.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The child sets are reached by the literal relation names that ANALYSISAXIS_ASSOCIATIONS
		// and TRANSACTION_DATES also hold, and every delete gets the same access modifier.
		super.delete(accessModifier);
		getMboSet("ASSOC").deleteAll(accessModifier);
		getMboSet("BUDGETRULETRANSDATE").deleteAll(accessModifier);
	}

	@Override
	public String getType() throws RemoteException, MXException {
		return this.getString(TYPE);
	}
	/**
	 * Maps the stored OPERATION text to an Operator, so any text other than "+" or "-" makes
	 * getOperator return null.
	 */
	private static final Map<String, Operator> operators = new HashMap<String, Operator>();
	static {
		operators.put("+", Operator.ADDITION);
		operators.put("-", Operator.SUBSTRACTION);
	}
	@Override
	public Operator getOperator() throws RemoteException, MXException {
		return operators.get(this.getString(OPERATION));
	}

	@Override
	public String getObjectName() throws RemoteException, MXException {
		return this.getString(OBJECTNAME);
	}

	@Override
	public String getOrgID() throws RemoteException, MXException {
		return this.getString(ORGID);
	}

	@Override
	public String getAttributeName() throws RemoteException, MXException {
		return this.getString(ATTRIBUTENAME);
	}

	@Override
	public String getRelation2Owner() throws RemoteException, MXException {
		return this.getString(RELATION2OWNER);
	}

	@Override
	public MaxCondition getCondition() throws RemoteException, MXException {
		// A null condition number means the rule has no condition. Otherwise the condition is
		// looked up in the server-wide condition cache.
		String conditionNum = this.getString(CONDITION);
		if (conditionNum == null){
			return null;
		}
		return MXServer.getMXServer().getConditionCache().get(conditionNum);
	}

	@Override
	public BudgetRuleAssociationSetRemote getAssocations() throws RemoteException,
			MXException {
		return (BudgetRuleAssociationSetRemote) getMboSet(ANALYSISAXIS_ASSOCIATIONS);
	}


	@Override
	public BudgetRuleTransactionDateSetRemote getTransactionsDates()
			throws RemoteException, MXException {
		return (BudgetRuleTransactionDateSetRemote) getMboSet(TRANSACTION_DATES);
	}

	@Override
	public MboSetRemote getTransactions() throws RemoteException, MXException {
		// Returns a set of the object named by OBJECTNAME, obtained from the server for the
		// current user rather than through a relation of this record, so no filter is applied
		// here.
		return this.getMboServer().getMboSet(getObjectName(), getUserInfo());
	}

	@Override
	public String getBudgetCodeAttributeName(String analysisAxis)
			throws RemoteException, MXException {
		// Relies on getAssociationForAxis finding an association for the axis;
		// hasAllAssociationForAxes can check this for a whole axis set.
		return getAssociationForAxis(analysisAxis).getString(BudgetRuleAssociationRemote.ATTRIBUTENAME);
	}

	@Override
	public String getWhereClause4FlaggedTransactions()
	throws RemoteException, MXException {

		// The owner must be a budget, because its unique ID binds :1.
		BudgetRemote budget = (BudgetRemote)getOwner();

		StringBuilder whereClause = new StringBuilder("exists (SELECT * FROM budgetflag WHERE budgetid = :1 AND transactionobject = :2 AND budgetruleid = :3 ");

		// Correlates budgetflag with the outer transaction table through that table's unique ID
		// column, which is looked up in the data dictionary for the rule's object name.
		whereClause.append(" AND transactionid = ").append(getObjectName()).append('.').append(getMboServer().getMaximoDD().getMboSetInfo(getObjectName()).getUniqueIDName()).append(' ');
		// Keeps only flagged transactions whose current rowstamp differs from the one recorded in
		// the flag.
		whereClause.append(" AND transactionrowstamp != ").append(getObjectName()).append(".rowstamp");
		whereClause.append(")");
		SqlFormat sqf = new SqlFormat(getUserInfo(), whereClause.toString());

		// The budget's unique ID binds :1 and this rule's binds :3, so a flag matches only when it
		// belongs to both.
		sqf.setLong(1, budget.getUniqueIDValue());
		sqf.setObject(2, "BUDGETFLAG", "TRANSACTIONOBJECT", getObjectName());
		sqf.setLong(3, this.getUniqueIDValue());
		return sqf.format();
	}
	@Override
	/**
	 * Builds the where clause selecting the transactions not yet flagged against this rule and budget,
	 * restricted by the rule condition, the transaction dates of the period and the budget's org and site.
	 */
	public String getWhereClause4UnFlaggedTransactions(Period period)
		throws RemoteException, MXException {
		BudgetRuleTransactionDateSetRemote transactionDates = getTransactionsDates();

		BudgetRemote budget = (BudgetRemote)((BudgetRuleRemote)this).getOwner();

		String orgId = budget.getOrgID();
		String siteId = budget.getSiteID();
		// The site filter is added only for a non-empty site ID, so a budget without a site
		// matches every site of its org; :2 is bound only in that case, to match the text.
		String orgSiteClause = "orgid = :1 " + (siteId != null && siteId.length() > 0 ? " AND siteid = :2" : "");
		SqlFormat sqfOrgSiteClause = new SqlFormat(getUserInfo(), orgSiteClause);
		sqfOrgSiteClause.setObject(1, getObjectName(), "ORGID", orgId);
		if ( siteId != null && siteId.length() > 0){
			sqfOrgSiteClause.setObject(2, getObjectName(), "SITEID", siteId);
		}

		// Uses the same correlated sub-select as the flagged case, but negated and without the
		// rowstamp test, so any flag for this budget, rule and transaction excludes the row.
		StringBuilder unflaggedWhereClause = new StringBuilder("not exists (SELECT * FROM budgetflag WHERE budgetid = :1 AND transactionobject = :2 AND budgetruleid = :3 ");
		unflaggedWhereClause.append(" AND transactionid = ").append(getObjectName()).append('.').append(getMboServer().getMaximoDD().getMboSetInfo(getObjectName()).getUniqueIDName()).append(' ');
		unflaggedWhereClause.append(")");


		SqlFormat sqfUnflaggedWhereClause = new SqlFormat(getUserInfo(), unflaggedWhereClause.toString());

		sqfUnflaggedWhereClause.setLong(1, budget.getUniqueIDValue());
		sqfUnflaggedWhereClause.setObject(2, "BUDGETFLAG", "TRANSACTIONOBJECT", getObjectName());
		sqfUnflaggedWhereClause.setLong(3, this.getUniqueIDValue());
		// The rule's object name is the table that the relation clauses of related date columns
		// are rewritten against.
		String periodWhereClause =  transactionDates.createWhereClauseForPeriod(period, getObjectName()) ;

		// The parts are combined in this order: the unflagged test, the condition expression when
		// a condition with an expression exists, the period test, and then the org and site
		// filter.
		CombineWhereClauses finalClause = new CombineWhereClauses(sqfUnflaggedWhereClause.format());
		MaxCondition cond = getCondition();
		if ( cond != null && cond.getExpression() != null ) finalClause.addWhere(getCondition().getExpression());
		finalClause.addWhere(periodWhereClause);
		finalClause.addWhere(sqfOrgSiteClause.format());
		return finalClause.getWhereClause();
	}

	/**
	 * Caches associations by axis number, filled from associationSet on the first lookup. The map
	 * is rebuilt whenever it is empty, so a rule with no associations rescans the set on every
	 * call.
	 */
	Map<String, BudgetRuleAssociationRemote> associations = null;
	BudgetRuleAssociationSetRemote associationSet = null;
	@Override
	public BudgetRuleAssociationRemote getAssociationForAxis(String analysisAxis)
			throws RemoteException, MXException {

		// The association set is fetched and flagged only once for each object and is reused
		// afterwards.
		if (associationSet == null) {
			associationSet = getAssocations();
			associationSet.setFlag(39L, true);
		}

		if (associations == null || associations.size() == 0) {
			associations = new HashMap<String, BudgetRuleAssociationRemote>();
			BudgetRuleAssociationRemote association = null;
			// Reads records by index until getMbo returns null. If two associations share an axis
			// number, the later one replaces the earlier one in the map.
			for (int i = 0; (association = (BudgetRuleAssociationRemote) associationSet.getMbo(i)) != null; i++) {
				associations.put(association.getString(BudgetRuleAssociationRemote.BUDGETANALYSISAXISNUM), association);
			}
		}

		return associations.get(analysisAxis);
	}

	@Override
	public String getBudgetCodeForTransaction(MboRemote transaction)
			throws RemoteException, MXException {

		// Each axis of the owning budget is looked up in this rule's associations;
		// hasAllAssociationForAxes tells whether all of them exist.
		BudgetRemote budget = (BudgetRemote)getOwner();
		BudgetAnalysisAxisNumberSetRemote budgetAnalaysisAxisNumbers =  budget.getBudgetAnalysisAxes();

		Map<Integer, String> res = new HashMap<Integer, String>();

		// computing all the codes part and making the associaiton with the axes ordering
		for ( BudgetAnalysisAxisNumberRemote axisNumber = (BudgetAnalysisAxisNumberRemote) budgetAnalaysisAxisNumbers.moveFirst();
			axisNumber != null;
			axisNumber = (BudgetAnalysisAxisNumberRemote) budgetAnalaysisAxisNumbers.moveNext() ) {
			BudgetRuleAssociationRemote assoc= getAssociationForAxis(axisNumber.getBudgetAnalysisAxisNum());
			// Each part is the value that the association's data accessor reads from the
			// transaction for the mapped attribute, turned into text.
			String budgetCodePart = assoc.getDataAccessorInstance().getValue(transaction, assoc.getAttributeName()).toString();
			// Parts are keyed by axis sequence, so axes that share a sequence keep only the last
			// value read.
			res.put( axisNumber.getSequence(), budgetCodePart);
		}

		// computing the complete code using the axes ordering
		StringBuilder completeBudgetCode = new StringBuilder();
		// Example: sequence 2 gives "B" and sequence 1 gives "A". The sorted keys 1 and 2 build
		// "A-B-", and cutting the trailing dash gives "A-B". With no axes, the result is an empty
		// string.
		List<Integer> keyset = new ArrayList<Integer>(res.keySet());
		Collections.sort(keyset);
		for ( Integer i : keyset ){
			completeBudgetCode.append( res.get( i ) );
			completeBudgetCode.append("-");
		}

		// stripping the ending "-"
		return completeBudgetCode.length() == 0 ? "" : completeBudgetCode.substring(0, completeBudgetCode.length() - 1);
	}

	@Override
	public String getBudgetRuleNum() throws RemoteException, MXException {
		return getString(BUDGETRULENUM);
	}

	@Override
	public boolean hasAllAssociationForAxes( BudgetAnalysisAxisNumberSetRemote axes) throws RemoteException, MXException {
		// Starts as true, so an empty axis set returns true. The loop stops at the first axis that
		// has no association.
		boolean hasAllAssoc = true;
		for ( BudgetAnalysisAxisNumberRemote axisNumber = (BudgetAnalysisAxisNumberRemote) axes.moveFirst();
				hasAllAssoc && axisNumber != null;
				axisNumber = (BudgetAnalysisAxisNumberRemote) axes.moveNext() ){
			hasAllAssoc = getAssociationForAxis(axisNumber.getBudgetAnalysisAxisNum()) != null;
		}
		return hasAllAssoc;
	}
}
