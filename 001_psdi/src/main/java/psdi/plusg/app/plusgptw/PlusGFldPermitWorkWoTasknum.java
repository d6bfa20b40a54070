package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PlusGrid - Permit to Work
 * Association of ptw to a task, overrides the locations list
 */
public class PlusGFldPermitWorkWoTasknum extends MAXTableDomain
{
	/**
	 * Lists tasks not in CAN or CLOSE at the record's site, whose class maps to ACTIVITY and whose
	 * parent's class maps to WORKORDER or PLUSGDRL.
	 */
	public PlusGFldPermitWorkWoTasknum(MboValue mbv) throws MXException
	{
		super(mbv);

        // Define the relationship with WOACTIVITY
        setRelationship("WOACTIVITY", "wonum = :wotasknum");

        // We only want to show WO Task that are not in the CAN or CLOSE status
        // NLS
        String[] status = {"CAN", "CLOSE"};
        String listCriteria = getTranslator().toExternalList("WOSTATUS",status);
        SqlFormat sqf = new SqlFormat("status not in (" + listCriteria + ")");
        // Only tasks of the same site whose parent is a work order or a DRL
        StringBuffer criteria = new StringBuffer().append(sqf.format()).append("and siteid=:siteid ");
        // Classes are matched through synonymdomain, so synonym values of ACTIVITY count.
        criteria.append("and exists (select 1 from synonymdomain where domainid = 'WOCLASS' and maxvalue = 'ACTIVITY' and value = woclass) ");
        criteria.append("and istask = :yes ");
        criteria.append("and exists (select 1 from workorder where woactivity.parent = workorder.wonum ");
        criteria.append("and exists (select 1 from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('WORKORDER', 'PLUSGDRL') and value = workorder.woclass))");

        setListCriteria(criteria.toString());

        // When a work order is set, only show its children
        addConditionalListWhere("wonum", "1", "parent = :wonum");
        
        // Lookup keys
        String [] wotasklkey = {"wotasknum", "wotaskid"};
        // The task's wonum and workorderid go into wotasknum and wotaskid.
        String [] wotasklseq = {"wonum", "workorderid"};
        setLookupKeyMapInOrder(wotasklkey, wotasklseq);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		// Clearing the task also clears the parent work order number.
		if (mboValue.isNull())
		{
			mboValue.getMbo().setValueNull("wotaskid");
			mboValue.getMbo().setValueNull("wonum", NOACCESSCHECK);
		}

		if (!getMboValue("wotasknum").isNull()) {
			// Bound with setObject, so the value is formatted as WOACTIVITY.wonum.
			SqlFormat sqf = new SqlFormat("wonum = :1 and siteid = :2");
			sqf.setObject(1, "WOACTIVITY", "wonum", getMboValue("wotasknum").getString());
			sqf.setObject(2, "WOACTIVITY", "siteid", mboValue.getMbo().getString("siteid"));

			MboSetRemote ms = MXServer.getMXServer().getMboSet("WOACTIVITY", mboValue.getMbo().getUserInfo());
			ms.setWhere(sqf.format());
			ms.reset();

			// The parent wonum and workorderid come from the task's PARENTPROCESS relation.
			MboRemote mr = ms.getMbo(0);
			// A task of another site only is refused, as the lookup refuses it.
			if (mr == null) {
				ms.close();
				throw new MXApplicationException("system", "notvalid",
						new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
			}

			//now sort the parent
			getMboValue("wonum").setValue(mr.getString(
					"PARENTPROCESS.wonum"),
					11L);
			
			// Done before the read-only check, so wonum holds the parent when it is locked.
			getMboValue("workorderid").setValue(mr.getInt(
					"PARENTPROCESS.workorderid"),
					11L);			
			ms.close();
		}
		
        // Update the read-only state of the work order
        setWorkOrderReadOnly();
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		// Show the task number for the stored task id
		if (!getMboValue("wotaskid").isNull()) {
			MboRemote mbo;
			MboSetRemote msr;
			MboRemote mboLocation;
			String locat="";

			// On load the display task number comes from wotaskid.
			mbo = getMboValue().getMbo();
			msr = mbo.getMboSet("PLUSGWOACTIVITY");
			mboLocation = msr.getMbo(0);
			locat = mboLocation.getString("wonum");

			getMboValue().setValue(locat, 11L);
		}

		// Show the work order number for the stored work order id
		if (!getMboValue("workorderid").isNull()) {
			MboRemote mbo;
			MboSetRemote msr;
			MboRemote mboLocation;
			String locat="";

			// The work order number comes from workorderid and overwrites whatever initValue set
			// for wonum.
			mbo = getMboValue().getMbo();
			msr = mbo.getMboSet("PLUSGWORKORDER");
			mboLocation = msr.getMbo(0);
			locat = mboLocation.getString("wonum");

			getMboValue("wonum").setValue(locat, 11L);
		}
		
        // Update the read-only state of the work order
        setWorkOrderReadOnly();
	}
	
	/**
	 * Make the work order read-only when a PLUSGWOPERTYPEPTW record exists,
	 * otherwise when a task is set.
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void setWorkOrderReadOnly() throws RemoteException, MXException {
		// With PLUSGWOPERTYPEPTW rows, wonum is always locked. Otherwise, if this field is
		// editable, wonum is locked exactly while a task is set. If this field is read-only, the
		// flag on wonum is left unchanged.
		if (!getMboValue().getMbo().getMboSet("PLUSGWOPERTYPEPTW").isEmpty()) {
			getMboValue("wonum").setFlag(MboConstants.READONLY, true);
		} else if (!mboValue.isFlagSet(MboConstants.READONLY)) {
			getMboValue("wonum").setFlag(MboConstants.READONLY, !mboValue.isNull());
		}
	}
	
	/**
	 * Rejects tasks from another site or org. A task at [A, X] on a record at [B, X] fails, and
	 * one with a blank site and org passes.
	 */
	public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws MXException, java.rmi.RemoteException {
		
		String[] lsiteorgL = mbo.getSiteOrg();
		String siteValL = lsiteorgL[0];
		String orgValL = lsiteorgL[1];
		String[] lsiteorgR = getMboValue().getMbo().getSiteOrg();
		String orgValR = lsiteorgR[1];

		if((siteValL != null && !siteValL.equals("") && !Arrays.equals(lsiteorgR, lsiteorgL)) 
				|| (orgValL != null && !orgValL.equals("") && !orgValL.equals(orgValR))) {
			// NLS
			String[] params = {mbo.getMboValueInfoStatic("wonum").getTitle(), mbo.getMboValueData("wonum").getData()};	
			
			// NLS
			boolean bidiEnabled = psdi.util.BidiUtils.isBidiEnabled();
			if (bidiEnabled) {
				params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "wonum", params[1], mbo.getUserInfo().getLangCode());
			}
			
			throw new MXApplicationException("system", "notvalid", params);
		}
		
		super.setValueFromLookup(mbo);
	}		
}
