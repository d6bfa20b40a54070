/*
 * Field logic for a query's application under an object structure. It accepts only applications
 * whose type is not OS or WC and that differ from the structure's authorization application, and
 * it clears clausename whenever validation runs under such an owner. Outside a MAXINTOBJECT owner,
 * validate does nothing and getList falls back to the superclass list.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the application of an OSLC query.
 */
public class FldOslcQueryAppName extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbv the mboValue this field is related to
     * @throws MXException any exception
     */
    public FldOslcQueryAppName(MboValue mbv) throws MXException
    {
        super(mbv);
        // The relation leaves out application types OS and WC for the default lookup.
        this.setRelationship("MAXAPPS", "apptype not in ('OS', 'WC')");
        setListOrderBy("app asc");
        setLookupKeyMapInOrder(new String[] {"app"}, new String[] {"app"});
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	MboRemote owner = thisMbo.getOwner();

    	// With no owner, or an owner of another type, the value is accepted and clausename is
    	// kept.
    	if (owner == null || !owner.getName().equals("MAXINTOBJECT")) {
    		return;
    	}
		if (!value.isNull()) {
			MboServerInterface service = getMboValue().getMbo().getMboServer();
	    	MboSetRemote appSet = service.getMboSet("MAXAPPS", thisMbo.getUserInfo());
	    	// Both values are bound through SqlFormat. getMbo(0) returns null when nothing
	    	// matches, for example when the value equals the owner's authapp.
	    	SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "app = :1 and app != :2 and apptype not in ('OS', 'WC')");
	        sqf1.setObject(1, "MAXAPPS","APP", value.getString());
	        sqf1.setObject(2, "MAXAPPS","APP", owner.getString("authapp"));
	        appSet.setWhere(sqf1.format());
	        MboRemote appMbo = appSet.getMbo(0);
	        if (appMbo == null) {
	        	throw new MXApplicationException("appsetup", "appnotfound");
	        }
		}
        // This runs for null values too, so any validated change of the application under an
        // object structure clears clausename. NOVALIDATION_AND_NOACTION keeps the clear from
        // running clausename's own checks.
        thisMbo.setValueNull("clausename", MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION );
    }
    
    
    /**
     * get application list
     * 
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	MboRemote owner = thisMbo.getOwner();
    	if (owner == null || !owner.getName().equals("MAXINTOBJECT")) {
    		return super.getList();
    	}
    	
    	MboServerInterface service = getMboValue().getMbo().getMboServer();
    	MboSetRemote set = service.getMboSet("MAXAPPS", getMboValue().getMbo().getUserInfo());
    	set.setOrderBy("app asc");
    	// With no authapp on the owner, only the type filter applies.
    	if (owner.isNull("authapp")) {
    		set.setWhere("apptype not in ('OS', 'WC')");
    		return set;
    	}
    	    	
    	// The subquery reads authapp from the structure's stored row in the database rather than
    	// from the owner record. Quotes in the name are doubled to keep it inside the literal.
    	set.setWhere("app != (select authapp from maxintobject where intobjectname = '"  + getMboValue().getMbo().getOwner().getString("intobjectname").replace("'", "''") + "') and apptype not in ('OS', 'WC')");
    	return set;
    }
}
