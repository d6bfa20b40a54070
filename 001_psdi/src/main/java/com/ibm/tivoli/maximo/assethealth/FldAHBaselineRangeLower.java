/*
 * Derives the lower bound of a threshold range when the field is loaded. The bound starts at 0,
 * and for an existing row it becomes the owner's lower value. It is then raised to the highest
 * upper among sibling ranges that lies below this range's upper. To read those siblings, the owner
 * is reloaded by unique id from a fresh AHBLTHRESHOLD set.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldAHBaselineRangeLower extends MboValueAdapter
{
	public FldAHBaselineRangeLower(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// initially set 0
		getMboValue().setValue(0,NOACCESSCHECK);
		
		// New rows keep the initial 0.
		if (getMboValue().getMbo().isNew())
			return;
		
		MboRemote currentMbo = getMboValue().getMbo();
		MboRemote owner = currentMbo.getOwner();
		
		if (owner != null) 
		{
    		// set the range lower = parent's lower score value
			if (!owner.isNull("lower"))
    			getMboValue().setValue(owner.getDouble("lower"),NOACCESSCHECK);
    		
    		// get the parent's peer mboset
    		MboSetRemote ownerMsr = MXServer.getMXServer().getMboSet("AHBLTHRESHOLD",currentMbo.getUserInfo());
			
    		if (null != ownerMsr)
    		{
    			MboRemote ownerMs = ownerMsr.getMboForUniqueId(owner.getUniqueIDValue());   			
    			if (null != ownerMs)
    			{
        			MboSetRemote msr = ownerMs.getMboSet("AHBLTHRESHOLDRANGE");
        			// Descending order makes the first upper found below the current upper the
        			// largest one. For example, siblings 80, 50 and 20 with a current upper of 60
        			// give a lower bound of 50.
        			msr.setOrderBy("upper desc"); // desc order is important
        			msr.reset();
        			MboRemote mr = msr.moveFirst();
        			double currentUpper = currentMbo.getDouble("upper");
           		
        			while(mr != null)
    				{
        				// The current range is matched by unique id and skipped.
        				if (mr.getUniqueIDValue() == currentMbo.getUniqueIDValue()) // current range
        				{
        					mr = msr.moveNext();
    						continue;
        				}
        				
    					double upper = mr.getDouble("upper");    					 
    					// goal is to find the max < upper
    					if (upper < currentUpper)
    					{
    			    		// set the range lower = max < current upper 
    			    		getMboValue().setValue(upper,NOACCESSCHECK);
    			    		break;    						
    					} 					
    					mr = msr.moveNext();
    				}  				
        			
    			}
    			// The fresh set opened above is closed here, after the search.
    			ownerMsr.close();
    		}    		
		}		
	}
}
