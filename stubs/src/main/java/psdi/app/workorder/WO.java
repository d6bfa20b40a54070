/*
 * Stand-in for the maintenance host's work order record (object WORKORDER): its status (WOSTATUS),
 * its hierarchy (relationships PARENT and CHILDREN), its "edit history" mode, and the hooks that
 * the project's work orders extend. The host's planning logic (job plan copy into the work plan,
 * classification views, labor transactions, status propagation to children) is not rebuilt: those
 * hooks do nothing here.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class WO extends StatefulMbo implements WORemote
{
	/** Attributes that copy leaves out; subclasses add theirs in loadSkipFieldCopyHashSet. */
	protected HashSet<String> skipFieldCopy = new HashSet<String>();
	protected boolean isHashSetLoaded;
	private boolean editHistory;
	private boolean applyingJobPlan;
	private boolean duplicated;

	public WO(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new WOStatusHandler(this);
	}

	public String getStatusListName()
	{
		return "WOSTATUS";
	}

	/** Puts the record in edit-history mode: a closed work order whose history is being edited. */
	public void editHistory() throws MXException, RemoteException
	{
		editHistory = true;
	}

	public boolean isWOInEditHist() throws MXException, RemoteException
	{
		return editHistory;
	}

	/** Approved or past it: APPR, WSCH, WMATL, INPRG, COMP or CLOSE. */
	public boolean isApproved() throws MXException, RemoteException
	{
		return Arrays.asList("APPR", "WSCH", "WMATL", "INPRG", "COMP", "CLOSE").contains(getInternalStatus());
	}

	public boolean applyingJobPlan()
	{
		return applyingJobPlan;
	}

	/** Whether the record was made by duplicate(). */
	public boolean getDuplicated()
	{
		return duplicated;
	}

	public MboRemote duplicate() throws MXException, RemoteException
	{
		MboRemote copy = super.duplicate();
		((WO) copy).duplicated = true;
		return copy;
	}

	/** The job plan's plan into this work order; the stand-in copies nothing. */
	public void copyJobPlanToWorkPlan() throws MXException, RemoteException
	{
	}

	public void setJobPlanFieldFlag() throws MXException, RemoteException
	{
	}

	public void applyAssetLoc(boolean assetLocLoc) throws MXException, RemoteException
	{
	}

	public void changeChildrenStatus() throws MXException, RemoteException
	{
	}

	public void copyPlanLaborToLabTransSet(MboSetRemote labTrans) throws MXException, RemoteException
	{
	}

	public void doClassificationCreateWOViews(MboRemote wo) throws MXException, RemoteException
	{
	}

	public void doClassificationCreateTicketViews(MboRemote ticket) throws MXException, RemoteException
	{
	}

	public void deleteChildren(boolean fromSCM) throws MXException, RemoteException
	{
	}

	public MboSetRemote getParents() throws MXException, RemoteException
	{
		return getMboSet("PARENT");
	}

	public boolean hasChildren() throws MXException, RemoteException
	{
		return !getMboSet("CHILDREN").isEmpty();
	}

	/** The child work orders that are tasks. */
	public MboSetRemote getTasksOnly() throws MXException, RemoteException
	{
		return getMboSet("$TASKS", "WORKORDER", "parent = :wonum and siteid = :siteid and istask = :yes");
	}

	/** The hierarchy around the work order; the stand-in shows none. */
	public MboSetRemote showHierarchy() throws MXException, RemoteException
	{
		return null;
	}

	/** TARGCOMPDATE = TARGSTARTDATE + ESTDUR hours. */
	public void calculateTargetComplete() throws MXException, RemoteException
	{
		if (isNull("targstartdate"))
			return;
		Calendar c = Calendar.getInstance();
		c.setTime(getDate("targstartdate"));
		c.add(Calendar.MINUTE, (int) Math.round(getDouble("estdur") * 60));
		setValue("targcompdate", c.getTime(), NOACCESSCHECK);
	}

	/** The next task id after the highest of the parent's tasks (TASKSEED, TASKINTERVAL). */
	public void generateTaskID() throws MXException, RemoteException
	{
		MboRemote parent = getOwner();
		int highest = parent == null ? 0 : (int) parent.getMboSet("CHILDREN").max("taskid");
		// the tasks added beside this one and not yet saved count too
		highest = Math.max(highest, (int) getThisMboSet().max("taskid"));
		setValue("taskid", psdi.util.CommonUtil.getNextTaskID(highest, "TASKSEED", "TASKINTERVAL",
				getOrgSiteForMaxvar("TASKSEED")), NOACCESSCHECK);
	}

	/** Applies a route: the work order takes the route (the stand-in makes no stop work orders or multi-asset records). */
	public void applyRoute(String routeID, String storeLoc, String storeLocSite, long accessModifier) throws MXException, RemoteException
	{
		setValue("route", routeID, accessModifier);
	}

	/** The link dialogs' copies into the work plan and actuals: not rebuilt (the project's work orders override them). */
	public void copyItemToWpMatSet(MboSetRemote itemSet) throws MXException, RemoteException
	{
	}

	public void copyItemToMatUseTransSet(MboSetRemote itemSet) throws MXException, RemoteException
	{
	}

	public void copySparePartsToMatUseSet(MboSetRemote sparePartSet) throws MXException, RemoteException
	{
	}

	public void copySparePartsToWpMatSet(MboSetRemote sparePartSet) throws MXException, RemoteException
	{
	}

	public void copyInvresvItemsToMatUseSet(MboSetRemote invresvItemSet) throws MXException, RemoteException
	{
	}

	public void copyFailListToReportSet(MboSetRemote failListSet) throws MXException, RemoteException
	{
	}

	/** The failure codes that the failure report offers next: the list under the work order's failure class. */
	public MboSetRemote getFailListForReport() throws MXException, RemoteException
	{
		return getMboSet("$FAILURELIST", "FAILURELIST", "failurecode = :failurecode and parent is null");
	}

	/** Whether an undelete of the work order has already brought its failure report back (the stand-in undeletes nothing itself). */
	public boolean hasUndeleteFRCompleted() throws MXException, RemoteException
	{
		return false;
	}

	/** Adds the amount to the estimated labor cost (ESTLABCOST); the stand-in rolls nothing up to parents. */
	public void incrEstLabCost(double amount, boolean fromChild) throws MXException, RemoteException
	{
		setValue("estlabcost", getDouble("estlabcost") + amount, NOACCESSCHECK);
	}

	/** The description of a WOCLASS value. */
	public String getWOClassDescription(WORemote wo) throws MXException, RemoteException
	{
		return psdi.app.common.TicketWOUtility.getSynonymDescription(this, "WOCLASS", wo.getString("woclass"));
	}

	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		isHashSetLoaded = true;
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		return skipFieldCopy.contains(mvi.getAttributeName().toUpperCase()) || super.skipCopyField(mvi);
	}

	/** The location and asset of a copy of this work order. */
	protected void setAssetAndLocation(WO newCopy) throws MXException, RemoteException
	{
		newCopy.setValue("location", getString("location"), NOACCESSCHECK);
		newCopy.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
	}

	/** Whether the server holds the licence key (the host stand-in holds none). */
	public static boolean isLicensePresent(String lic) throws MXException, RemoteException
	{
		return psdi.server.MXServer.getMXServer().getLicenseKeys().contains(lic);
	}
}
