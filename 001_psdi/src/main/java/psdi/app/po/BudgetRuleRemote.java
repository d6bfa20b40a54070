/*
 * Remote interface of a budget rule. It holds the rule's field names, the relation names of its
 * association and transaction date child sets, and the Operator enum, and it declares the methods
 * that build budget codes and where clauses for transactions.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.common.condition.MaxCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface BudgetRuleRemote extends MboRemote {
	/**
	 * Operator read from the OPERATION field; toString gives back the same "+" or "-" text that
	 * BudgetRule maps to a constant.
	 */
	public enum Operator {
		ADDITION,
		SUBSTRACTION;
		@Override
		public String toString() {
			return this == ADDITION ? "+" : this == SUBSTRACTION ? "-" : "unknown";
		}

        /**
         * Swaps the two constants, so ADDITION.opposite() is SUBSTRACTION and
         * SUBSTRACTION.opposite() is ADDITION. With only these two constants, the null return is
         * never reached.
         */
        public Operator opposite(){
            if ( this == ADDITION ) return SUBSTRACTION;
            if ( this == SUBSTRACTION) return ADDITION;
            return null;
        }
	}

	/**
	 * Field names
	 */
	public static final String BUDGETRULENUM = "BUDGETRULENUM";
	public static final String CONDITION = "CONDITION";
	public static final String OBJECTNAME = "OBJECTNAME";
	public static final String ATTRIBUTENAME = "ATTRIBUTENAME";
	public static final String TYPE = "TYPE";
	public static final String OPERATION = "OPERATION";
	public static final String RELATION2OWNER = "RELATION2OWNER";
	public static final String ORGID ="ORGID";

	/**
	 * Relation names that lead from a rule to its associations and its transaction dates;
	 * BudgetRule.delete uses the same literal names.
	 */
	public static final String ANALYSISAXIS_ASSOCIATIONS = "ASSOC";
	public static final String TRANSACTION_DATES ="BUDGETRULETRANSDATE";

	public String getType() throws RemoteException, MXException;
	public Operator getOperator() throws RemoteException, MXException;
	public String getObjectName() throws RemoteException, MXException;
	public String getOrgID() throws RemoteException, MXException;

	public String getAttributeName() throws RemoteException, MXException;
	public String getRelation2Owner() throws RemoteException, MXException;
	public MaxCondition getCondition() throws RemoteException, MXException;

	public String getBudgetCodeAttributeName(String analysisAxis) throws RemoteException, MXException;

	public BudgetRuleAssociationRemote getAssociationForAxis( String axisNumber ) throws RemoteException, MXException;
	public BudgetRuleAssociationSetRemote getAssocations() throws RemoteException, MXException;

	public BudgetRuleTransactionDateSetRemote getTransactionsDates() throws RemoteException, MXException;

	public MboSetRemote getTransactions() throws RemoteException, MXException;

	/**
	 * Builds SQL for transactions that have no budgetflag row for this rule and its owning budget,
	 * limited by the period, the rule's condition and the budget's org and site.
	 */
	public String getWhereClause4UnFlaggedTransactions(Period period) throws RemoteException, MXException;
	/**
	 * Builds SQL for transactions flagged for this rule and budget whose rowstamp differs from the
	 * one stored in the flag.
	 */
	public String getWhereClause4FlaggedTransactions() throws RemoteException, MXException;

	/**
	 * Joins the code parts of all axes in axis sequence order, separated by dashes.
	 */
	public String getBudgetCodeForTransaction(MboRemote transaction) throws RemoteException, MXException;

	public String getBudgetRuleNum() throws RemoteException, MXException;

	/**
	 * Returns true when every axis in the set has an association in this rule, and also for an
	 * empty set.
	 */
	public boolean hasAllAssociationForAxes( BudgetAnalysisAxisNumberSetRemote axes ) throws RemoteException, MXException;
}
