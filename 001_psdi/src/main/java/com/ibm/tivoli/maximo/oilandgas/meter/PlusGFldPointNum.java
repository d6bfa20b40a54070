/*
 * Validates a measurement point number against MEASUREPOINT by point number alone, then copies
 * pointnum, measurepointid and metername from the chosen point. The lookup list is narrowed to the
 * record's org, and also to its site, when these are given. A looked-up point whose site/org
 * differs from the record's is rejected.
 */
package com.ibm.tivoli.maximo.oilandgas.meter;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * <b>Description:</b> TableDomain for Measurement Point. <br>
 *
 */
public class PlusGFldPointNum extends MAXTableDomain 
{
	public PlusGFldPointNum(MboValue mbv)
	throws MXException{
		super(mbv);
		// Relationship independent of orgid/siteid.
		setRelationship("MEASUREPOINT", "pointnum = :pointnum");
		// Both arrays hold the same names, so each attribute copies straight from the matching
		// MEASUREPOINT column.
		String [] attrs = new String[] {"pointnum", "measurepointid","metername"};
        setLookupKeyMapInOrder(attrs, attrs);
        setErrorMessage("measurement", "InvalidPointNum");
	}

    public void action()
    throws MXException, RemoteException{
        MboRemote mbo = (MboRemote)getMboValue().getMbo();
        // Clearing the point number also clears measurepointid before the standard action, so no
        // stale ID remains.
        if (getMboValue().isNull())
        	mbo.setValueNull("measurepointid");
        super.action();
    }
    
    public MboSetRemote getList()
    throws MXException, RemoteException {
    	MboRemote mbo = (MboRemote)getMboValue().getMbo();
    	String ls = null;
    	// Must be orgid/siteid combination if one is supplied.
    	if (!mbo.isNull("orgid")) {
    		ls = " orgid = :orgid ";
    	// The site filter is nested in the org check, so a siteid without an orgid adds nothing;
    	// with no orgid, ls stays null.
    	if (!mbo.isNull("siteid"))
    		ls = ls+" and siteid = :siteid ";
    	}
    	setListCriteria(ls);
        return super.getList();
    }
    
    public void setValueFromLookup(MboRemote mbo)
    throws MXException, RemoteException {
    	String[] lookup_orgsite = mbo.getSiteOrg();
    	String[] loc_orgsite = getMboValue().getMbo().getSiteOrg();
    	// Rejects only when this record has a site/org and it differs from the point's. For
    	// example, a record at site 1 that picks a point at site 2 throws notvalid, with the point
    	// number's title and value.
    	if ( loc_orgsite[0] != null && !loc_orgsite[0].equals("") && !Arrays.equals(loc_orgsite, lookup_orgsite))
    	{
    		String[] params = new String[] {
    			mbo.getMboValueInfoStatic("pointnum").getTitle(),
    			mbo.getMboValueData("pointnum").getData()
    		};

    		// With bidirectional text on, both message parameters are wrapped for the user's
    		// language before the error is thrown.
    		if (BidiUtils.isBidiEnabled()) {
    			params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());           
    			params[1] = BidiUtils.buildAndPush(mbo.getName(), "pointnum", params[1], mbo.getUserInfo().getLangCode());
    		}
    		throw new psdi.util.MXApplicationException("system", "notvalid", params);
    	}
        super.setValueFromLookup(mbo);
    }
}
