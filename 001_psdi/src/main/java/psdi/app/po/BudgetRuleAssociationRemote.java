/*
 * Remote interface of an association between a budget rule and an analysis axis. It holds the
 * association's field names and the relation names ANALYSISAXIS and BUDGETRULE, which lead to the
 * axis and to the rule.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BudgetRuleAssociationRemote extends MboRemote {
	public static final String BUDGETRULENUM = "BUDGETRULENUM";
	public static final String BUDGETANALYSISAXISNUM = "BUDGETANALYSISAXISNUM";
	public static final String ATTRIBUTENAME = "ATTRIBUTENAME";
	public static final String DATAACCESSOR = "DATAACCESSOR";
	public static final String ORGID = "ORGID";
	public static final String ANALYSIS_AXIS = "ANALYSISAXIS";
	public static final String BUDGET_RULE = "BUDGETRULE";

	public String getAttributeName() throws RemoteException, MXException;
	public String getDataAccessor() throws RemoteException, MXException;
	/**
	 * Returns the accessor built from the class named by getDataAccessor, with a fallback accessor
	 * when that class cannot be created.
	 */
	public DataAccessor getDataAccessorInstance() throws RemoteException, MXException;
	public BudgetAnalysisAxisRemote getAxis() throws RemoteException, MXException;
	public void setAxis( BudgetAnalysisAxisRemote axis ) throws RemoteException, MXException;
	public BudgetRuleRemote getRule() throws RemoteException, MXException;
	public void setAttributeName(String attributeName) throws RemoteException,
			MXException;

}
