/*
 * Lookup for a perspective type number on a job plan child record. It validates through
 * PLUSGPERTYPE, keeps plusgpertypeid in step with the number, and lists only active types that are
 * global, org-wide for the owner's org, or specific to the owner's site. A lookup that picks a
 * type from another org or site is rejected, and a failed lookup restores the field's previous
 * value. On load, when an id is set and the relationship yields exactly one type, the number is
 * filled in from it.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldJPPerTypePerTypeNum extends MAXTableDomain
{
	public PlusGFldJPPerTypePerTypeNum(MboValue mbv) throws MXException
	{
		super(mbv);
		String attribute = getMboValue().getAttributeName();
		setRelationship("PLUSGPERTYPE", "pertypenum = :"+attribute);
		setLookupKeyMapInOrder( 
				new String[]{attribute,"plusgpertypeid"},
				new String[]{"pertypenum","plusgpertypeid"});
		
		//Restrict the list to active perspectives of the owner's org and site.
		MboRemote owner = getMboValue().getMbo().getOwner();
		
		// With no owner, no list criteria are set.
		if (owner != null)
		{
			try
			{
				String statusVals = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE");
				SqlFormat sf = new SqlFormat("status in (" + statusVals + ")" +
						" and ((orgid is null and siteid is null) " +
							"or (orgid = :1 and siteid is null) " +
							"or (orgid = :1 and siteid = :2)" +
							")");
				// The owner's org and site are bound to :1 and :2; for an owner in org A, site S,
				// the list holds rows with null org and site, org A with null site, or org A with
				// site S.
				sf.setObject(1, "ORGANIZATION", "orgid", owner.getString("orgid"));
				sf.setObject(2, "SITE", "siteid", owner.getString("siteid"));
				setListCriteria(sf.format());
			}
			catch (RemoteException e)
			{
				throw new MXApplicationException("system","remoteexception");
			}
		}
		
	}
	public void action() throws MXException, RemoteException 
	{
		super.action();
		// Clearing the number also clears plusgpertypeid, so a stale id is not left behind.
		if (getMboValue().isNull()) // If the value is null, reset the value of PLUSGPERTYPEID as well.
		{
			getMboValue().getMbo().setValueNull("plusgpertypeid");
		}
	}
	
	
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		// The lookup below runs only when an id is present.
		if (!getMboValue("plusgpertypeid").isNull())
		{
			//PerTypeID is set, populate the PerTypeNum from it
			MboRemote mrMbo = getMboValue().getMbo();
			// With zero or several related rows, the number is left as loaded; a single row's
			// pertypenum is written without access check or validation.
			MboSetRemote mrPerTypeSet = mrMbo.getMboSet("PLUSGPERTYPE");	//$NONRELATE$
			//If the per type set belonging to the mbo has only 1 row, this will be the default pertypenum
			if (mrPerTypeSet.count() == 1)
			{
				mrMbo.setValue(getMboValue().getAttributeName(), mrPerTypeSet.getMbo(0).getString("pertypenum"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
			}
		}
	}
	
	public void setValueFromLookup(MboRemote mbo, long accessModifier) throws MXException, RemoteException 
	{
		Mbo m = getMboValue().getMbo();
		String att = getMboValue().getAttributeName();
		try
		{
			// The checkpoint taken before the base lookup lets any MXException restore the prior
			// value before it is rethrown.
			m.getMboValue(att).takeCheckpoint();
			super.setValueFromLookup(mbo, accessModifier);
		}
		catch (MXException e)
		{
			m.getMboValue(att).rollbackToCheckpoint();
			throw e;
		}
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException 
	{
		MboRemote mrJobPlan = mboValue.getMbo().getOwner();
		// A type whose non-null site or org differs from the owning job plan's is rejected with
		// system notvalid; a type with null org and site always passes this test.
		if ((!mbo.isNull("siteid") && !mbo.getString("siteid").equals(mrJobPlan.getString("siteid"))) ||
			(!mbo.isNull("orgid") && !mbo.getString("orgid").equals(mrJobPlan.getString("orgid"))))
		{
			// The message carries the pertypenum field title and the type's raw value.
			Object params[] = {mbo.getMboValueInfoStatic("pertypenum").getTitle(),mbo.getMboValueData("pertypenum").getData()};			
			if (BidiUtils.isBidiEnabled())
			{//BIDI START - 1
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "pertypenum", (String) params[1], mbo.getUserInfo().getLangCode());	
			}//BIDI END
			throw new MXApplicationException ("system", "notvalid", params);
		}
		// The base lookup runs only after the org and site test passes.
		super.setValueFromLookup(mbo);
	}
}
