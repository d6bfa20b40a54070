/*
 * Remote interface of a budget line: the attribute names BudgetLine passes to getFloat and
 * setValue, the two arrays init uses for field flags, and the operations BudgetLine implements.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BudgetLineRemote extends MboRemote
{
	/**
	 * BUDGETNUM, ORGID and SITEID are copied from the owning budget in BudgetLine.add; BUDGETCODE
	 * and DESCRIPTION can be filled from another record by BudgetLineSet.createLineFromMbo.
	 */
	public static final String BUDGETNUM = "BUDGETNUM";

	public static final String BUDGETCODE = "BUDGETCODE";

	public static final String DESCRIPTION = "DESCRIPTION";

	public static final String ORGID = "ORGID";

	public static final String SITEID = "SITEID";

	/**
	 * On save, each TOTLABHRS field becomes its INTLABHRS plus OUTLABHRS value, in each of the
	 * EST, APP, ACT and BUD groups.
	 */
	public static final String ESTINTLABHRS = "ESTINTLABHRS";

	public static final String ESTOUTLABHRS = "ESTOUTLABHRS";

	public static final String ESTTOTLABHRS = "ESTTOTLABHRS";

	/**
	 * Each TOTLABCOST field is INTLABCOST plus OUTLABCOST of the same group.
	 */
	public static final String ESTINTLABCOST = "ESTINTLABCOST";

	public static final String ESTOUTLABCOST = "ESTOUTLABCOST";

	public static final String ESTTOTLABCOST = "ESTTOTLABCOST";

	/**
	 * Each TOTMATCOST field is STOMATCOST plus DIRMATCOST; each TOTCOST field sums the six
	 * components INTLAB, OUTLAB, STOMAT, DIRMAT, SERV and TOOL, except BUDTOTCOST, which adds the
	 * two BUD subtotals to SERV and TOOL.
	 */
	public static final String ESTDIRMATCOST = "ESTDIRMATCOST";

	public static final String ESTTOOLCOST = "ESTTOOLCOST";

	public static final String ESTTOTCOST = "ESTTOTCOST";

	public static final String ESTSTOMATCOST = "ESTSTOMATCOST";

	public static final String ESTTOTMATCOST = "ESTTOTMATCOST";

	public static final String ESTSERVCOST = "ESTSERVCOST";

	/**
	 * The APP group is summed with the same rules as the EST group, and its amounts are also
	 * compared against the BUD group to give the APP percentages.
	 */
	public static final String APPINTLABHRS = "APPINTLABHRS";

	public static final String APPOUTLABHRS = "APPOUTLABHRS";

	public static final String APPTOTLABHRS = "APPTOTLABHRS";

	/**
	 * The ACT group follows the same rules as APP, including its own set of percentages against
	 * BUD.
	 */
	public static final String ACTINTLABHRS = "ACTINTLABHRS";

	public static final String ACTOUTLABHRS = "ACTOUTLABHRS";

	public static final String ACTTOTLABHRS = "ACTTOTLABHRS";

	public static final String APPINTLABCOST = "APPINTLABCOST";

	public static final String APPOUTLABCOST = "APPOUTLABCOST";

	public static final String APPTOTLABCOST = "APPTOTLABCOST";

	public static final String APPDIRMATCOST = "APPDIRMATCOST";

	public static final String APPSTOMATCOST = "APPSTOMATCOST";

	public static final String APPTOTMATCOST = "APPTOTMATCOST";

	public static final String APPSERVCOST = "APPSERVCOST";

	public static final String APPTOOLCOST = "APPTOOLCOST";

	public static final String APPTOTCOST = "APPTOTCOST";

	public static final String ACTINTLABCOST = "ACTINTLABCOST";

	public static final String ACTOUTLABCOST = "ACTOUTLABCOST";

	public static final String ACTTOTLABCOST = "ACTTOTLABCOST";

	public static final String ACTDIRMATCOST = "ACTDIRMATCOST";

	public static final String ACTSTOMATCOST = "ACTSTOMATCOST";

	public static final String ACTTOTMATCOST = "ACTTOTMATCOST";

	public static final String ACTSERVCOST = "ACTSERVCOST";

	public static final String ACTTOOLCOST = "ACTTOOLCOST";

	public static final String ACTTOTCOST = "ACTTOTCOST";

	/**
	 * Each APP percentage is the APP amount divided by the matching BUD amount times 100, written
	 * only when that BUD amount is positive; APPSERVCOST 50 over BUDSERVCOST 200 gives 25.
	 */
	public static final String APPINTLABPCT = "APPINTLABPCT";

	public static final String APPOUTLABPCT = "APPOUTLABPCT";

	public static final String APPTOTLABPCT = "APPTOTLABPCT";

	public static final String APPDIRMATPCT = "APPDIRMATPCT";

	public static final String APPSTOMATPCT = "APPSTOMATPCT";

	public static final String APPTOTMATPCT = "APPTOTMATPCT";

	public static final String APPSERVPCT = "APPSERVPCT";

	public static final String APPTOOLPCT = "APPTOOLPCT";

	public static final String APPTOTPCT = "APPTOTPCT";

	/**
	 * ACT percentages use the same formula and can exceed 100: ACTTOTCOST 1100 over BUDTOTCOST
	 * 1000 gives 110.
	 */
	public static final String ACTINTLABPCT = "ACTINTLABPCT";

	public static final String ACTOUTLABPCT = "ACTOUTLABPCT";

	public static final String ACTTOTLABPCT = "ACTTOTLABPCT";

	public static final String ACTDIRMATPCT = "ACTDIRMATPCT";

	public static final String ACTSTOMATPCT = "ACTSTOMATPCT";

	public static final String ACTTOTMATPCT = "ACTTOTMATPCT";

	public static final String ACTSERVPCT = "ACTSERVPCT";

	public static final String ACTTOOLPCT = "ACTTOOLPCT";

	public static final String ACTTOTPCT = "ACTTOTPCT";

	/**
	 * The BUD component fields are inputs listed in BUDGETED_FIELDS; the BUD totals are derived
	 * and listed in BUDGETED_TOTAL_FIELDS.
	 */
	public static final String BUDINTLABHRS = "BUDINTLABHRS";

	public static final String BUDOUTLABHRS = "BUDOUTLABHRS";

	public static final String BUDTOTLABHRS = "BUDTOTLABHRS";

	public static final String BUDINTLABCOST = "BUDINTLABCOST";

	public static final String BUDOUTLABCOST = "BUDOUTLABCOST";

	public static final String BUDTOTLABCOST = "BUDTOTLABCOST";

	public static final String BUDDIRMATCOST = "BUDDIRMATCOST";

	public static final String BUDSTOMATCOST = "BUDSTOMATCOST";

	public static final String BUDTOTMATCOST = "BUDTOTMATCOST";

	public static final String BUDSERVCOST = "BUDSERVCOST";

	public static final String BUDTOOLCOST = "BUDTOOLCOST";

	public static final String BUDTOTCOST = "BUDTOTCOST";

	/**
	 * init makes these eight inputs required and editable on a budget that is not cancelled, then
	 * read-only when it is approved or awaiting approval by someone other than its supervisor.
	 */
	public static final String BUDGETED_FIELDS[] =
		{
				BUDINTLABHRS, BUDOUTLABHRS, BUDINTLABCOST, BUDOUTLABCOST, BUDDIRMATCOST,
				BUDSTOMATCOST, BUDSERVCOST, BUDTOOLCOST };
	/**
	 * The derived budget totals. init always sets READONLY on them, and calculateTotalFields writes
	 * them with NOACCESSCHECK.
	 */
	public static final String BUDGETED_TOTAL_FIELDS[] =
		{ BUDTOTLABHRS, BUDTOTLABCOST, BUDTOTMATCOST, BUDTOTCOST };

	/**
	 * Works on any float attribute named by the caller, adding amount to its current value.
	 */
	public void addAmount(String attributename, float amount) throws RemoteException, MXException;

	/**
	 * Implemented as addAmount with the negated amount.
	 */
	public void substractAmount(String attributename, float amount) throws RemoteException,
			MXException;

	public String getBudgetCode() throws RemoteException, MXException;

	/**
	 * Also run by BudgetLine.save, so callers only need it to see totals before saving.
	 */
	public void calculateTotalFields() throws RemoteException, MXException;

	public void setBudgetCode(String budgetCode) throws RemoteException, MXException;

	public void setDescription(String description) throws RemoteException, MXException;

	public String getDescription() throws RemoteException, MXException;
}
