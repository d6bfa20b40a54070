package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A monitored budget: its lines (one per budget code, the codes being made of one part per analysis
 * axis) are charged by its rules with the amounts of the transactions of its period.
 */
public class Budget extends StatefulMbo implements BudgetRemote
{
	private static final String[] DEFINITION_FIELDS = { YEAR, FINANCIALPERIOD, SUPERVISOR, DESCRIPTION };

	public Budget(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		try
		{
			setFieldEditibilityFlags();
		}
		catch (RemoteException e)
		{
		}
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		Date now = MXServer.getMXServer().getDate();
		setValue(CREATEDATE, now, 11L);
		setValue(CREATEDBY, getUserInfo().getUserName(), 11L);
		setValue(CHANGEDATE, now, 11L);
		setValue(CHANGEDBY, getUserInfo().getUserName(), 11L);
	}

	protected void save() throws MXException, RemoteException
	{
		if (isModified() && !toBeAdded())
		{
			setValue(CHANGEDATE, MXServer.getMXServer().getDate(), 11L);
			setValue(CHANGEDBY, getUserInfo().getUserName(), 11L);
		}
		super.save();
	}

	protected StatusHandler getStatusHandler()
	{
		return new BudgetStatusHandler(this);
	}

	public String getStatusListName()
	{
		return STATUS_LISTNAME;
	}

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		return getMboSet(STATUS_HISTORY);
	}

	/**
	 * The budget's definition can be changed while it is a draft or waits for approval.
	 */
	public void setFieldEditibilityFlags() throws MXException, RemoteException
	{
		setFieldFlag(DEFINITION_FIELDS, READONLY, !isDraft() && !isWaitingForApproval());
	}

	public BudgetFlagSetRemote getFlagSet() throws MXException, RemoteException
	{
		return (BudgetFlagSetRemote) getMboSet(BUDGET_FLAGS);
	}

	private boolean hasStatus(String internalStatus) throws MXException, RemoteException
	{
		return internalStatus.equals(getTranslator().toInternalString(STATUS_LISTNAME, getStatus()));
	}

	public boolean isCancelled() throws RemoteException, MXException
	{
		return hasStatus(BudgetStatusRemote.CANCELLED);
	}

	public boolean isClosed() throws RemoteException, MXException
	{
		return hasStatus(BudgetStatusRemote.CLOSED);
	}

	public boolean isDraft() throws RemoteException, MXException
	{
		return hasStatus(BudgetStatusRemote.DRAFT);
	}

	public boolean isApproved() throws RemoteException, MXException
	{
		return hasStatus(BudgetStatusRemote.APPR);
	}

	public boolean isWaitingForApproval() throws RemoteException, MXException
	{
		return hasStatus(BudgetStatusRemote.WAPPR);
	}

	public String getSupervisor() throws RemoteException, MXException
	{
		return getString(SUPERVISOR);
	}

	public String getOrgID() throws RemoteException, MXException
	{
		return getString(ORGID);
	}

	public String getSiteID() throws RemoteException, MXException
	{
		return getString(SITEID);
	}

	public String getBudgetNum() throws RemoteException, MXException
	{
		return getString(BUDGETNUM);
	}

	public String getStatus() throws RemoteException, MXException
	{
		return getString(STATUS);
	}

	public BudgetAnalysisAxisNumberSetRemote getBudgetAnalysisAxes() throws RemoteException, MXException
	{
		return (BudgetAnalysisAxisNumberSetRemote) getMboSet(BUDGET_ANALYSISAXIS);
	}

	public BudgetLineSetRemote getLines() throws RemoteException, MXException
	{
		return (BudgetLineSetRemote) getMboSet(BUDGET_LINES);
	}

	public BudgetRuleSetRemote getRules() throws RemoteException, MXException
	{
		return (BudgetRuleSetRemote) getMboSet(BUDGET_RULES);
	}

	public void removeAllLines() throws RemoteException, MXException
	{
		getLines().deleteAll(NOACCESSCHECK);
	}

	/**
	 * The financial period's dates (FINANCIALPERIODS of the budget's organization), else the year.
	 */
	public Period getPeriod() throws RemoteException, MXException
	{
		if (!isNull(FINANCIALPERIOD))
		{
			MboSetRemote periods = getMboServer().getMboSet("FINANCIALPERIODS", getUserInfo());
			try
			{
				SqlFormat sqf = new SqlFormat(this, "financialperiod = :1 and orgid = :2");
				sqf.setObject(1, "FINANCIALPERIODS", "FINANCIALPERIOD", getString(FINANCIALPERIOD));
				sqf.setObject(2, "FINANCIALPERIODS", "ORGID", getOrgID());
				periods.setWhere(sqf.format());
				MboRemote period = periods.getMbo(0);
				if (period == null)
					throw new MXApplicationException("budget", "invalidFinancialPeriod");
				return new Period(period.getDate("PERIODSTART"), period.getDate("PERIODEND"));
			}
			finally
			{
				periods.close();
			}
		}
		int year = getInt(YEAR);
		return new Period(new GregorianCalendar(year, Calendar.JANUARY, 1).getTime(),
				new GregorianCalendar(year, Calendar.DECEMBER, 31, 23, 59, 59).getTime());
	}

	private BudgetLineRemote getLine(String budgetCode) throws RemoteException, MXException
	{
		BudgetLineSetRemote lines = getLines();
		for (int i = 0; lines.getMbo(i) != null; i++)
		{
			BudgetLineRemote line = (BudgetLineRemote) lines.getMbo(i);
			if (!line.toBeDeleted() && budgetCode.equals(line.getBudgetCode()))
				return line;
		}
		return null;
	}

	private void charge(BudgetLineRemote line, BudgetRuleRemote rule, float amount) throws RemoteException, MXException
	{
		if (rule.getOperator() == BudgetRuleRemote.Operator.ADDITION)
			line.addAmount(rule.getType(), amount);
		else if (rule.getOperator() == BudgetRuleRemote.Operator.SUBSTRACTION)
			line.substractAmount(rule.getType(), amount);
	}

	/**
	 * Adds a line for each budget code that the rules find in the period's transactions and that
	 * the budget has no line for yet.
	 */
	public void generateBudget(boolean show) throws RemoteException, MXException
	{
		Period period = getPeriod();
		BudgetRuleSetRemote rules = getRules();
		for (BudgetRuleRemote rule = (BudgetRuleRemote) rules.moveFirst(); rule != null; rule = (BudgetRuleRemote) rules.moveNext())
		{
			MboSetRemote transactions = rule.getTransactions();
			transactions.setWhere(rule.getWhereClause4UnFlaggedTransactions(period));
			for (int i = 0; transactions.getMbo(i) != null; i++)
			{
				String code = rule.getBudgetCodeForTransaction(transactions.getMbo(i));
				if (getLine(code) == null)
				{
					BudgetLineRemote line = (BudgetLineRemote) getLines().add();
					line.setBudgetCode(code);
				}
			}
			transactions.close();
		}
	}

	/**
	 * Charges the lines with the transactions of each rule: a transaction changed since it was
	 * charged adds the difference, a transaction of the period not charged yet adds its amount
	 * to the line of its budget code and is flagged.
	 */
	public void updateBudget() throws RemoteException, MXException
	{
		Period period = getPeriod();
		BudgetFlagSetRemote flags = getFlagSet();
		BudgetRuleSetRemote rules = getRules();
		for (BudgetRuleRemote rule = (BudgetRuleRemote) rules.moveFirst(); rule != null; rule = (BudgetRuleRemote) rules.moveNext())
		{
			MboSetRemote changed = rule.getTransactions();
			changed.setWhere(rule.getWhereClause4FlaggedTransactions());
			for (int i = 0; changed.getMbo(i) != null; i++)
			{
				MboRemote transaction = changed.getMbo(i);
				for (int f = 0; flags.getMbo(f) != null; f++)
				{
					BudgetFlagRemote flag = (BudgetFlagRemote) flags.getMbo(f);
					if (flag.getRuleId() != rule.getUniqueIDValue()
							|| flag.getLong("TRANSACTIONID") != transaction.getUniqueIDValue())
						continue;
					BudgetLineRemote line = (BudgetLineRemote) getLines().getMboForUniqueId(flag.getBudgetLineId());
					float delta = transaction.getFloat(rule.getAttributeName()) - flag.getTransactionAmount();
					charge(line, rule, delta);
					flag.updateFlag(delta, transaction.getRowStamp());
				}
			}
			changed.close();
			MboSetRemote fresh = rule.getTransactions();
			fresh.setWhere(rule.getWhereClause4UnFlaggedTransactions(period));
			for (int i = 0; fresh.getMbo(i) != null; i++)
			{
				MboRemote transaction = fresh.getMbo(i);
				BudgetLineRemote line = getLine(rule.getBudgetCodeForTransaction(transaction));
				if (line == null)
					continue;
				float amount = transaction.getFloat(rule.getAttributeName());
				charge(line, rule, amount);
				MboRemote flag = flags.add();
				flag.setValue("TRANSACTIONID", transaction.getUniqueIDValue());
				flag.setValue("BUDGETLINEID", line.getUniqueIDValue());
				flag.setValue("BUDGETRULEID", rule.getUniqueIDValue());
				flag.setValue("TRANSACTIONOBJECT", rule.getObjectName());
				flag.setValue("TRANSACTIONROWSTAMP", transaction.getRowStamp());
				flag.setValue("TRANSACTIONAMOUNT", amount);
			}
			fresh.close();
		}
	}
}
