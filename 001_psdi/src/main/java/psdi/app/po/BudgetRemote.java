/*
 * Remote interface of a stateful budget: attribute names, status checks and accessors for its
 * lines, rules and analysis axes. BudgetLine reaches it through getOwner, using isApproved in
 * canDelete, the organization, site and budget number in add, and the status checks with
 * SUPERVISOR in init.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface BudgetRemote extends StatefulMboRemote
{

	public static final String SITEID = "SITEID";

	/**
	 * BudgetLine.init reads this attribute with getString and compares it with the current user's
	 * person ID.
	 */
	public static final String SUPERVISOR = "SUPERVISOR";

	public static final String CHANGEDATE = "CHANGEDATE";

	public static final String CHANGEDBY = "CHANGEDBY";

	public static final String CREATEDATE = "CREATEDATE";

	public static final String CREATEDBY = "CREATEDBY";

	public static final String STATUS = "STATUS";

	public static final String BUDGETNUM = "BUDGETNUM";

	public static final String BUDGETCODE = "BUDGETCODE";

	public static final String FINANCIALPERIOD = "FINANCIALPERIOD";

	public static final String YEAR = "YEAR";

	public static final String ORGID = "ORGID";

	public static final String DESCRIPTION = "DESCRIPTION";

	public final static String BUDGET_ANALYSISAXIS = "BUDGETANALYSISAXIS";

	public final static String BUDGET_LINES = "BUDGETLINES";

	public final static String BUDGET_FLAGS = "FLAGS";

	public final static String BUDGET_RULES = "BUDGETRULE";

	public static final String STATUS_HISTORY = "BUDGETSTATUS";

	public static final String STATUS_LISTNAME = "BUDGET_STATUS";

	public void generateBudget(boolean show) throws RemoteException, MXException;

	public void updateBudget() throws RemoteException, MXException;

	/**
	 * A cancelled budget makes its lines' budgeted inputs read-only in BudgetLine.init.
	 */
	public boolean isCancelled() throws RemoteException, MXException;

	/**
	 * A closed budget makes the whole line read-only, but only when the approval checks in
	 * BudgetLine.init did not already apply.
	 */
	public boolean isClosed() throws RemoteException, MXException;

	public boolean isDraft() throws RemoteException, MXException;

	/**
	 * Approval blocks line deletion in BudgetLine.canDelete and locks budgeted inputs in
	 * BudgetLine.init.
	 */
	public boolean isApproved() throws RemoteException, MXException;
	
	/**
	 * While this holds, BudgetLine.init leaves budgeted inputs editable only for the budget's
	 * supervisor.
	 */
	public boolean isWaitingForApproval() throws RemoteException, MXException;

	public String getSupervisor() throws RemoteException, MXException;

	public String getOrgID() throws RemoteException, MXException;

	/**
	 * May be null or empty; BudgetLine.add copies it only when it has text.
	 */
	public String getSiteID() throws RemoteException, MXException;

	public String getBudgetNum() throws RemoteException, MXException;

	public BudgetAnalysisAxisNumberSetRemote getBudgetAnalysisAxes() throws RemoteException,
			MXException;

	public BudgetLineSetRemote getLines() throws RemoteException, MXException;

	public BudgetRuleSetRemote getRules() throws RemoteException, MXException;

	public String getStatus() throws RemoteException, MXException;

	public void removeAllLines() throws RemoteException, MXException;
}
