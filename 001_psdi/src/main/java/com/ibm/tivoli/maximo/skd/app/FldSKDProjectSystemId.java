package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.regex.Matcher;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Location system lookup for the project. A new systemid is written into the where clause of each
 * activity query.
 */
public class FldSKDProjectSystemId  extends MAXTableDomain{
	public FldSKDProjectSystemId(MboValue mbv)
	{
		super(mbv);
	    setRelationship("LOCSYSTEM", "systemid=:systemid" );
	    setLookupKeyMapInOrder(new String[] { "systemid" }, new String[] {"systemid"});
	}

    public void action() throws MXException, RemoteException
    {
    	Mbo locmbo = getMboValue().getMbo();
    	MboSetRemote activityQuerySet = locmbo.getMboSet("SKDACTQUERY" );
    	MboRemote activityQuery = null;
    	String newWhere = "";
    	SqlFormat sqf = new SqlFormat(locmbo, "systemid = :1");
    	sqf.setObject(1, "LOCSYSTEM", "systemid", getMboValue().getString());
    	// quoteReplacement stops $ and backslashes in the formatted condition from being read as
    	// group references by replaceAll.
    	String systemIdCondition = Matcher.quoteReplacement(sqf.format());
    	// Replace the systemid condition in the where clause of every activity query
    	for(int k=0; (activityQuery = activityQuerySet.getMbo(k)) != null; k++, activityQuery = 
    		activityQuerySet.getMbo(k))
    	{
    		// The pattern spans from systemid to the closing quote of its own value only,
    		// and that range is replaced.
    		newWhere = activityQuery.getString("whereclause").replaceAll("systemid([^=']*)=([^']*)'([^']*)'", systemIdCondition);
    		activityQuery.setValue("whereclause", newWhere, 11L);
    	}
    }
    
	public MboSetRemote getList() throws MXException, java.rmi.RemoteException
	{
	    return super.getList();
	}	
}
