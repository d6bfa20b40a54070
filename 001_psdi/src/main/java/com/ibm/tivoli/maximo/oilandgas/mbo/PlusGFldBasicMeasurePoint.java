package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Purpose: Provide measure point field validation for MBO's
 *
 * Functional Group: PlusG Framework
 */

public class PlusGFldBasicMeasurePoint extends MAXTableDomain
{
	/** the name of this attribute */
	String thisAttribute = null;

	/**
	 * Constructor
	 *
	 * @param mboValue  the MBO value
	 * @throws psdi.util.MXException
	 */
	public PlusGFldBasicMeasurePoint(MboValue mboValue)
			throws MXException
	{
		super(mboValue);

		thisAttribute = mboValue.getAttributeName();

		// The entered value is validated against MEASUREPOINT by pointnum.
		setRelationship("MEASUREPOINT", "pointnum = :"+thisAttribute);

		// A zombie MBO gets no list criteria.
		if(!getMboValue().getMbo().isZombie())
		{
			String listCriteria = "";

			try
			{
				if (mboValue.getMbo().getOwner() != null)
				{
					// The criteria depend on the site-org type of the owner's set. For any type
					// other than 1 or 9, the criteria stay an empty string.
					if (mboValue.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType() == 1)
					{
						// This text matches
						// PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE_OWNER:
						// system-level points, org-level points of the owner's org, and points of
						// the owner's site.
						listCriteria = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
					}
					else if (mboValue.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType() == 9)
					{
						// This text matches PARENT_SYSORGSITE_OWNER. An owner whose orgid and
						// siteid are null or empty matches every point.
						listCriteria = "(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
					}
				}
				else
				{
					// With no owner, the bind variables refer to this MBO's own orgid and siteid.
					listCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
				}
			}
			catch (RemoteException e)
			{
				throw new MXApplicationException("system", "remoteexception");
			}

			this.setListCriteria(listCriteria);
		}

		// The lookup copies pointnum into this attribute and measurepointid into the attribute of
		// that name.
		String[] to = {thisAttribute, "measurepointid"};
		String[] from = {"pointnum", "measurepointid"};

		setLookupKeyMapInOrder(to, from);
	}	// END of PlusGFldBasicMeasurePoint constructor

	/**
     * Sets the point number from the stored measure point id, if there is one.
     */
    public void initValue() throws MXException, RemoteException
    {
		super.initValue();

		// The stored key is this attribute's name plus "id"; for POINT, that is POINTID. When set,
		// the displayed point number is rebuilt from the first matching measure point.
		if(!getMboValue(thisAttribute+"id").isNull())
		{
			MboValue value = getMboValue();
			MboRemote point = value.getMbo().getMboSet("PLUSGMEASUREPOINT", "MEASUREPOINT", "measurepointid = :"+thisAttribute+"id").getMbo(0);
			if (point != null)
				value.setValue(point.getString("pointnum"), 11L);
		}
    }	// END of InitValue method

    public void action() throws MXException, RemoteException
    {
		super.action();

		MboRemote mbo = getMboValue().getMbo();

		// The id is kept in step with the point number. Null clears the id; otherwise it is read
		// from the first point whose pointnum matches.
		if(getMboValue().isNull())
		{
			mbo.setValueNull(thisAttribute + "id", MboConstants.NOACCESSCHECK);
		}
		else
		{
			mbo.setValue(thisAttribute + "id", mbo.getMboSet("PLUSGMEASUREPOINT", "MEASUREPOINT", "pointnum = :" + thisAttribute).getMbo(0).getInt("measurepointid"), MboConstants.NOACCESSCHECK);
		}
    }	// END of action method

    /**
     * Sets the value of the MBO associated with this field from the specified MBO. If lookupKeyMapper is
     * defined, the value of this field is set using mapping specified by lookupKeyMapper. mboRemote is the source MBO
     * and the key of source MBO is used to set value.
     *
     * @param mboRemote source mbo used to set value
     *
     * @exception  MXException  indicates business rule or system error
     */
    public void setValueFromLookup(MboRemote mboRemote)
            throws MXException, RemoteException
    {
		//Compliant check
		Object[] params = null;

		MboRemote owner;

		// Compliance is checked against the owner when there is one, otherwise against this MBO.
		if (mboValue.getMbo().getOwner() != null)
		{
			owner = mboValue.getMbo().getOwner();
		}
		else
		{
			owner = mboValue.getMbo();
		}

		if ( !PlusGCommon.isCompliant(owner, mboRemote) )
		{
			// A rejected lookup reports the point number's title and value.
			params = new Object[] {mboRemote.getMboValueInfoStatic("pointnum").getTitle(), mboRemote.getMboValueData("pointnum").getData()};
			if(BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("","",(String)params[0],mboRemote.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mboRemote.getName(),"pointnum",(String)params[1],mboRemote.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", params);
		}

		super.setValueFromLookup(mboRemote);
    }	// END of setValueFromLookup method

} // END of PlusGFldBasicMeasurePoint class
