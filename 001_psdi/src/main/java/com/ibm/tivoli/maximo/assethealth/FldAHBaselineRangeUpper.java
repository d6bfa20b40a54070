/*
 * Validates a threshold range's upper value against its owner. The value must lie between the
 * owner's lower and upper, and it must not equal the upper of any sibling range that is not marked
 * for deletion. With no owner, no check runs.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAHBaselineRangeUpper extends MboValueAdapter
{
	public FldAHBaselineRangeUpper(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void validate() throws MXException, RemoteException
	{
		// nothing to validate when empty
		if (getMboValue().isNull()) return;
		
		double upperValue = getMboValue().getDouble();
		
		MboRemote currentMbo = getMboValue().getMbo();
		MboRemote owner = currentMbo.getOwner();
		
		// These bounds default to 0 and 100 when the owner's fields are null.
		double parentUpper = new Double(100.0d);
		double parentLower = new Double(0.0d);
		
		if (owner != null) 
		{
    		// get the sibling ranges of the parent
			MboSetRemote msr = owner.getMboSet("AHBLTHRESHOLDRANGE");
    		
    		if (!owner.isNull("upper"))
    			parentUpper = owner.getDouble("upper");
    		if (!owner.isNull("lower"))
    			parentLower = owner.getDouble("lower");
    		
			// For example, an owner range of 0 to 80 rejects an upper of 90 with uppertoolarge and
			// the parameter 80.
			if (upperValue > parentUpper)
    		{
    			Object[] params = {parentUpper};
    			throw new MXApplicationException("ahbaseline", "uppertoolarge", params);			
    		}
			if (upperValue < parentLower)
    		{
    			Object[] params = {parentLower};
    			throw new MXApplicationException("ahbaseline", "uppertoosmall", params);			
    		}
			
			// Retrieve other AHBLTHRESHOLDRANGE mboset to check duplicated values.
			MboRemote mr = msr.moveFirst();
			while(mr != null)
			{
				// The own row is found by reference comparison. Rows marked for deletion are
				// ignored, so their values can be reused.
				if (mr == getMboValue().getMbo() || mr.toBeDeleted())
				{
					mr = msr.moveNext();
					continue;
				}
				double upper = mr.getDouble("upper");
				if (upperValue == upper)
				{
					throw new MXApplicationException("ahbaseline", "duplicatedupper");
				}
				mr = msr.moveNext(); 
			}			
		
		}		
	}
}
