/*
 * Backs the hazard id field of a hazardous-material row. The lookup offers hazmat-enabled hazards,
 * limited to the owner's organization or organization-less hazards when the owner has an org or
 * site. It copies hazardid and hazarduid. setValueFromLookup rejects a hazard whose orgid differs
 * from the owner's. initValue and action keep the shown id and hazarduid paired.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkHazMatHazardID extends MAXTableDomain
{
	public PlusGFldPerWorkHazMatHazardID(MboValue mbv)
	throws MXException
	{
		super(mbv);
		String relationship = "hazardid = :hazardid";
		setRelationship("HAZARD", relationship);
		MboRemote owner = getMboValue().getMbo().getOwner();
		try
		{
			if (owner.isNull("orgid") && owner.isNull("siteid"))
			{
				// With neither org nor site on the owner, every hazmat-enabled hazard is listed,
				// since 1 = 1 adds no restriction.
				String listCriteria = "hazmatenabled = :yes and 1 = 1";
				setListCriteria(listCriteria);
			} else
			{
				SqlFormat sf = new SqlFormat("hazmatenabled = :yes and ((orgid = :1) or (orgid is null))");
				// setObject binds the owner's orgid to slot :1, typed as ORGANIZATION.ORGID.
				sf.setObject(1, "ORGANIZATION", "ORGID", owner.getString("orgid"));
				setListCriteria(sf.format());
			}
		}
		catch (RemoteException re)
		{
			// The constructor declares only MXException, so a RemoteException from reading the
			// owner is rethrown as an application exception.
			throw new MXApplicationException("system", "remoteexception");
		}
		String keys[] =
		{
			"hazardid", "hazarduid"
		};
		// The same names serve as lookup and target keys, so hazardid and hazarduid copy one to
		// one.
		setLookupKeyMapInOrder(keys, keys);
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull())
			getMboValue().getMbo().setValueNull("hazarduid");
	}

	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("hazarduid").isNull())
		{
			// The first row of PLUSGHAZARD gives the hazardid displayed for a stored hazarduid.
			String hazardId = getMboValue().getMbo().getMboSet("PLUSGHAZARD").getMbo(0).getString("hazardid");
			MboValue mv = getMboValue();
			mv.setValue(hazardId, 11L);
		}
	}

	public void setValueFromLookup(MboRemote mbo)
	throws MXException, RemoteException
	{
		MboRemote parent = mboValue.getMbo().getOwner();
		// A hazard without orgid is accepted for any owner, while one with an orgid must equal the
		// owner's exactly.
		if (!mbo.isNull("orgid"))
		{
			String orgid = mbo.getString("orgid");
			if (!orgid.equals(parent.getString("orgid")))
			{
				// The notvalid message names the hazardid title and the picked hazard's raw
				// hazardid data.
				String params[] =
				{
					mbo.getMboValueInfoStatic("hazardid").getTitle(), mbo.getMboValueData("hazardid").getData()
				};
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "hazardid", params[1], mbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system", "notvalid", params);
			}
		}
		super.setValueFromLookup(mbo);
	}
}
