/*
 * Business object for one line of a budget, expecting its owner to be a budget because every
 * method that calls getOwner casts it to BudgetRemote. add copies the owner's organization, budget
 * number and site onto a new line. init sets read-only and required flags from the owner's status
 * and the current user, and canDelete refuses removal from an approved budget. Before each save,
 * calculateTotalFields derives subtotals, totals and percentages from the component amounts.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BudgetLine extends Mbo implements BudgetLineRemote
{
	public BudgetLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void canDelete() throws MXException, RemoteException
	{
		// Deletion is refused while the owning budget is approved, unless the budget itself is
		// marked for deletion, so lines can still go along with their approved budget.
		super.canDelete();
		BudgetRemote budget = (BudgetRemote) getOwner();
		if (budget.isApproved() && !budget.toBeDeleted())
			throw new MXApplicationException("budget", "cannotDeleteLines");
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		BudgetRemote budget = (BudgetRemote) getOwner();
		// Every new line gets the owner's organization and budget number; the site is copied only
		// when the budget's site is non-null and non-empty, so otherwise SITEID is left untouched.
		setValue(ORGID, budget.getOrgID());
		setValue(BUDGETNUM, budget.getBudgetNum());
		if ((budget.getSiteID() != null) && (budget.getSiteID().length() > 0))
			setValue(SITEID, budget.getSiteID());
	}

	public void init() throws psdi.util.MXException
	{
		super.init();
		try
		{
			BudgetRemote budget = (BudgetRemote) getOwner();
			// Cancelled budgets make the budgeted inputs read-only; otherwise they are required
			// and editable. In both branches the derived budget totals stay read-only.
			if (budget.isCancelled())
			{
				setFieldFlag(BUDGETED_FIELDS, READONLY, true);
				setFieldFlag(BUDGETED_TOTAL_FIELDS, READONLY, true);
			}
			else
			{
				setFieldFlag(BUDGETED_FIELDS, REQUIRED, true);
				setFieldFlag(BUDGETED_FIELDS, READONLY, false);
				setFieldFlag(BUDGETED_TOTAL_FIELDS, READONLY, true);
			}

			// This check runs after the one above and overrides it: while waiting for approval
			// only the person in the budget's SUPERVISOR attribute may edit budgeted inputs, and
			// once approved they are read-only. Only when neither holds does a closed budget make
			// the whole line read-only.
			if ((budget.isWaitingForApproval()
					&& !getUserInfo().getPersonId().equals(budget.getString("SUPERVISOR")))
					|| budget.isApproved())
				setFieldFlag(BUDGETED_FIELDS, READONLY, true);
			else if (budget.isClosed())
				setFlag(READONLY, true);
		}
		catch (RemoteException e)
		{
		}
	}

	/**
	 * Computes the values for all hidden and display-only total fields
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void calculateTotalFields() throws RemoteException, MXException
	{
		// Totals come before the percentages below, which read values such as APPTOTLABCOST and
		// ACTTOTCOST just written here.
		setValue(ACTTOTLABHRS, getFloat(ACTINTLABHRS) + getFloat(ACTOUTLABHRS));
		setValue(ESTTOTLABHRS, getFloat(ESTINTLABHRS) + getFloat(ESTOUTLABHRS));
		setValue(APPTOTLABHRS, getFloat(APPINTLABHRS) + getFloat(APPOUTLABHRS));

		setValue(ESTTOTLABCOST, getFloat(ESTINTLABCOST) + getFloat(ESTOUTLABCOST));
		setValue(ESTTOTMATCOST, getFloat(ESTSTOMATCOST) + getFloat(ESTDIRMATCOST));
		setValue(ACTTOTLABCOST, getFloat(ACTINTLABCOST) + getFloat(ACTOUTLABCOST));
		setValue(ACTTOTMATCOST, getFloat(ACTSTOMATCOST) + getFloat(ACTDIRMATCOST));
		setValue(APPTOTLABCOST, getFloat(APPINTLABCOST) + getFloat(APPOUTLABCOST));
		setValue(APPTOTMATCOST, getFloat(APPSTOMATCOST) + getFloat(APPDIRMATCOST));

		// Grand totals add the six component fields directly, not the subtotals; 100 + 50 + 30 +
		// 20 + 10 + 5 gives ESTTOTCOST 215.
		setValue(ESTTOTCOST, getFloat(ESTINTLABCOST) + getFloat(ESTOUTLABCOST)
				+ getFloat(ESTSTOMATCOST) + getFloat(ESTDIRMATCOST) + getFloat(ESTSERVCOST)
				+ getFloat(ESTTOOLCOST));
		setValue(ACTTOTCOST, getFloat(ACTINTLABCOST) + getFloat(ACTOUTLABCOST)
				+ getFloat(ACTSTOMATCOST) + getFloat(ACTDIRMATCOST) + getFloat(ACTSERVCOST)
				+ getFloat(ACTTOOLCOST));
		setValue(APPTOTCOST, getFloat(APPINTLABCOST) + getFloat(APPOUTLABCOST)
				+ getFloat(APPSTOMATCOST) + getFloat(APPDIRMATCOST) + getFloat(APPSERVCOST)
				+ getFloat(APPTOOLCOST));

		// The BUD totals are set with NOACCESSCHECK, unlike the other totals. They are the
		// BUDGETED_TOTAL_FIELDS that init flags on every line.
		setValue(BUDTOTLABHRS, getFloat(BUDINTLABHRS) + getFloat(BUDOUTLABHRS), NOACCESSCHECK);
		setValue(BUDTOTLABCOST, getFloat(BUDINTLABCOST) + getFloat(BUDOUTLABCOST), NOACCESSCHECK);
		setValue(BUDTOTMATCOST, getFloat(BUDSTOMATCOST) + getFloat(BUDDIRMATCOST), NOACCESSCHECK);
		// BUDTOTCOST reads the two subtotals written just above, so this order must stay; labour
		// 300, material 200, service 40 and tools 10 give 550.
		setValue(BUDTOTCOST, getFloat(BUDTOTLABCOST) + getFloat(BUDTOTMATCOST)
				+ getFloat(BUDSERVCOST) + getFloat(BUDTOOLCOST), NOACCESSCHECK);

		// A percentage is written only when its budget amount is positive, avoiding division by
		// zero; otherwise the old value stays. APPINTLABCOST 150 over BUDINTLABCOST 200 gives 75.
		if (getFloat(BUDINTLABCOST) > 0.0F)
			setValue(APPINTLABPCT, (getFloat(APPINTLABCOST) / getFloat(BUDINTLABCOST)) * 100.0F);
		if (getFloat(BUDOUTLABCOST) > 0.0F)
			setValue(APPOUTLABPCT, (getFloat(APPOUTLABCOST) / getFloat(BUDOUTLABCOST)) * 100.0F);
		if (getFloat(BUDTOTLABCOST) > 0.0F)
			setValue(APPTOTLABPCT, (getFloat(APPTOTLABCOST) / getFloat(BUDTOTLABCOST)) * 100.0F);
		if (getFloat(BUDSTOMATCOST) > 0.0F)
			setValue(APPSTOMATPCT, (getFloat(APPSTOMATCOST) / getFloat(BUDSTOMATCOST)) * 100.0F);
		if (getFloat(BUDDIRMATCOST) > 0.0F)
			setValue(APPDIRMATPCT, (getFloat(APPDIRMATCOST) / getFloat(BUDDIRMATCOST)) * 100.0F);
		if (getFloat(BUDTOTMATCOST) > 0.0F)
			setValue(APPTOTMATPCT, (getFloat(APPTOTMATCOST) / getFloat(BUDTOTMATCOST)) * 100.0F);
		if (getFloat(BUDSERVCOST) > 0.0F)
			setValue(APPSERVPCT, (getFloat(APPSERVCOST) / getFloat(BUDSERVCOST)) * 100.0F);
		if (getFloat(BUDTOOLCOST) > 0.0F)
			setValue(APPTOOLPCT, (getFloat(APPTOOLCOST) / getFloat(BUDTOOLCOST)) * 100.0F);
		if (getFloat(BUDTOTCOST) > 0.0F)
			setValue(APPTOTPCT, (getFloat(APPTOTCOST) / getFloat(BUDTOTCOST)) * 100.0F);

		// Actual percentages follow the same rule and are not capped: ACTTOOLCOST 120 against
		// BUDTOOLCOST 100 gives 120.
		if (getFloat(BUDINTLABCOST) > 0.0F)
			setValue(ACTINTLABPCT, (getFloat(ACTINTLABCOST) / getFloat(BUDINTLABCOST)) * 100.0F);
		if (getFloat(BUDOUTLABCOST) > 0.0F)
			setValue(ACTOUTLABPCT, (getFloat(ACTOUTLABCOST) / getFloat(BUDOUTLABCOST)) * 100.0F);
		if (getFloat(BUDTOTLABCOST) > 0.0F)
			setValue(ACTTOTLABPCT, (getFloat(ACTTOTLABCOST) / getFloat(BUDTOTLABCOST)) * 100.0F);
		if (getFloat(BUDSTOMATCOST) > 0.0F)
			setValue(ACTSTOMATPCT, (getFloat(ACTSTOMATCOST) / getFloat(BUDSTOMATCOST)) * 100.0F);
		if (getFloat(BUDDIRMATCOST) > 0.0F)
			setValue(ACTDIRMATPCT, (getFloat(ACTDIRMATCOST) / getFloat(BUDDIRMATCOST)) * 100.0F);
		if (getFloat(BUDTOTMATCOST) > 0.0F)
			setValue(ACTTOTMATPCT, (getFloat(ACTTOTMATCOST) / getFloat(BUDTOTMATCOST)) * 100.0F);
		if (getFloat(BUDSERVCOST) > 0.0F)
			setValue(ACTSERVPCT, (getFloat(ACTSERVCOST) / getFloat(BUDSERVCOST)) * 100.0F);
		if (getFloat(BUDTOOLCOST) > 0.0F)
			setValue(ACTTOOLPCT, (getFloat(ACTTOOLCOST) / getFloat(BUDTOOLCOST)) * 100.0F);
		if (getFloat(BUDTOTCOST) > 0.0F)
			setValue(ACTTOTPCT, (getFloat(ACTTOTCOST) / getFloat(BUDTOTCOST)) * 100.0F);
	}

	protected void save() throws MXException, RemoteException
	{
		/* This method calculates the total fields and percentages */
		calculateTotalFields();
		// Totals are refreshed before the superclass save, so stored totals match the components
		// at save time.
		super.save();
	}

	public String getBudgetCode() throws RemoteException, MXException
	{
		return getString(BUDGETCODE);
	}

	public void addAmount(String attributename, float amount) throws RemoteException, MXException
	{
		// The new value is the current float plus amount, e.g. 40 plus 15 stores 55.
		float value = getFloat(attributename);
		setValue(attributename, amount + value);
	}

	public void substractAmount(String attributename, float amount) throws RemoteException,
			MXException
	{
		// 55 minus 15 calls addAmount with -15 and stores 40.
		addAmount(attributename, -amount);
	}

	public void setBudgetCode(String budgetCode) throws RemoteException, MXException
	{
		setValue(BUDGETCODE, budgetCode);
	}

	public void setDescription(String description) throws RemoteException, MXException
	{
		setValue(DESCRIPTION, description);
	}

	public String getDescription() throws RemoteException, MXException
	{
		return (getString(DESCRIPTION));
	}
}
