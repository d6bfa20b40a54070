/*
 * Controls the clause name field of an OSLC query definition. The lookup offers public saved
 * queries (QUERY rows with ispublic=1), limited to the apps that OSLCQueryStrategy allows for the
 * mbo. Only rows whose querytype is "appclause" go through the extra logic. For those rows, action
 * checks that the named public query exists for the mbo's app when the owner is MAXINTOBJECT. If
 * the clause name or the app changed, it reprocesses the rules and rebuilds USAGE. It then forces
 * ispublic on and makes it read-only, and validate passes the row to
 * OSLCQueryStrategy.checkValidation.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldClausenameOslcQuery extends MAXTableDomain
{

	public FldClausenameOslcQuery(MboValue mbv)
	{
		super(mbv);
		try
		{
			// restrict the lookup to the apps allowed for this mbo
			Set<String> appsSet = OSLCQueryStrategy.getApps(mboValue.getMbo());

			// A null list leaves the lookup unrestricted, because the "app in" criteria below is
			// applied only when the list is non-null and the mbo is not a zombie.
			String whereParamList = OSLCQueryStrategy.asWhereStringList(appsSet);

			
			setRelationship("QUERY", "ispublic=1");
			
			if (!getMboValue().getMbo().isZombie() && whereParamList!=null)
				setListCriteria("app in " + whereParamList); // $NON-NLS-1$ // $NON-NLS-2$

			// Choosing a query from the lookup copies its app and clausename into the fields of
			// the same names, in that order.
			this.setLookupKeyMapInOrder(new String[]
				{ "app", "clausename" }, new String[]
				{ "app", "clausename" }); // $NON-NLS-1$ $NON-NLS-3$ //$NON-NLS-1$
										// //$NON-NLS-2$
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		} 

	}

	

	public void action() throws MXException, RemoteException
	{
		super.action();

		Mbo thisMbo = getMboValue().getMbo();

		// Any other query type returns here, so it skips the existence check, the USAGE rebuild
		// and the ispublic update.
		if ((!thisMbo.getString("querytype").equals("appclause"))) //$NON-NLS-1$
			return;

		MboRemote owner = thisMbo.getOwner();

		if (owner != null && owner.getName().equals("MAXINTOBJECT")) //$NON-NLS-1$
		{
			MboServerInterface service = getMboValue().getMbo().getMboServer();

			MboSetRemote appSet = service.getMboSet("QUERY", thisMbo.getUserInfo()); //$NON-NLS-1$

			SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), 
					"ispublic=1 and clausename=:1 and app = :2"); //$NON-NLS-1$
			sqf1.setObject(1, "QUERY", "CLAUSENAME", getMboValue().getString()); //$NON-NLS-1$ //$NON-NLS-2$
			sqf1.setObject(2, "QUERY", "APP", thisMbo.getString("app")); //$NON-NLS-1$ //$NON-NLS-2$

			// The name and the app are bound through SqlFormat, so the existence check needs an
			// exact match on both, together with ispublic=1.
			appSet.setWhere(sqf1.format());

			MboRemote queryMbo;
			try
			{
				// Only the first matching row matters, and the finally block closes the set even
				// if getMbo throws.
				queryMbo = appSet.getMbo(0);
			}
			finally
			{
				appSet.close();
			}

			// A null result means no public query with this name exists for the app; the error
			// gets the app first and the clause name second.
			if (queryMbo == null)
			{
				String[] params = new String[]
				{ thisMbo.getString("app"), getMboValue().getString() }; //$NON-NLS-1$
				throw new MXApplicationException("oslc", "invalidqueryname", params); //$NON-NLS-1$ //$NON-NLS-2$

			}

		}

		// This runs if either field changed. For example, if the clause name stays "Q1" but the
		// app changes from A to B, isAppSameValue returns false and the rules and USAGE are
		// regenerated.
		if (!isSameValue() || !isAppSameValue())
		{
			OSLCQueryStrategy.processRules(getMboValue().getMbo());
			// USAGE becomes the URI generated from the clause name and is set with flag 64.
			getMboValue("USAGE").setValue(OSLCQueryStrategy.generateURI(getMboValue().getString()), 64L); //$NON-NLS-1$
		}

		thisMbo.setValue("ispublic", true, 11L); //$NON-NLS-1$
		thisMbo.setFieldFlag("ispublic", READONLY, true); //$NON-NLS-1$

	}

	private boolean isSameValue() throws MXException
	{

		// The strings are compared only when the current or the previous value is non-empty; when
		// both are null or empty the value counts as unchanged.
		if ((!getMboValue().isNull() && getMboValue().getString().length() != 0)
				|| (!getMboValue().getPreviousValue().isNull() && getMboValue().getPreviousValue().asString()
						.length() != 0))
			return getMboValue().getString().equals(getMboValue().getPreviousValue().asString());

		return true;
	}
	
	/**
	 * Uses the same comparison as isSameValue, applied to the APP attribute of the same mbo.
	 */
	private boolean isAppSameValue() throws MXException, RemoteException
	{

		if ((!getMboValue("APP").isNull() && getMboValue("APP").getString().length() != 0)
				|| (!getMboValue("APP").getPreviousValue().isNull() && getMboValue("APP").getPreviousValue().asString()
						.length() != 0))
			return getMboValue("APP").getString().equals(getMboValue("APP").getPreviousValue().asString());

		return true;
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();

		Mbo thisMbo = getMboValue().getMbo();

		if ((!thisMbo.getString("querytype").equals("appclause"))) //$NON-NLS-1$
			return;

		OSLCQueryStrategy.checkValidation(thisMbo);
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		
		
		MboValue value = getMboValue();

		MboRemote thisMbo = value.getMbo();

		MboRemote owner = thisMbo.getOwner();

		// Under a MAXINTOBJECT owner the list is a new QUERY set of the public queries for the
		// mbo's app. Otherwise the domain list built in the constructor is used.
		if (owner != null && owner.getName().equals("MAXINTOBJECT")) //$NON-NLS-1$
		{
			MboServerInterface service = getMboValue().getMbo().getMboServer();

			MboSetRemote appSet = service.getMboSet("QUERY", thisMbo.getUserInfo()); //$NON-NLS-1$

			SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "ispublic=1 and app = :1"); //$NON-NLS-1$
			sqf1.setObject(1, "QUERY", "APP", thisMbo.getString("app")); //$NON-NLS-1$ //$NON-NLS-2$

			appSet.setWhere(sqf1.format());

			// The reset makes the set pick up the new where clause before it is returned.
			appSet.reset();

			return appSet;
		}

		return super.getList();

	}
}
