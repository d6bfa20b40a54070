/*
 * Business object for one baseline threshold range that belongs to an owning threshold. The only
 * behaviour it adds runs on delete: it closes the gap left at the top of the owner's span by
 * stretching the neighbouring range upward.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This class encompasses the application services and business rules for Baseline threshold ranges
 *
 */
public class AHBaselineThresholdRange extends Mbo implements MboRemote {

public AHBaselineThresholdRange(MboSet ms) throws RemoteException {
	super(ms);		
}

@Override 
public void delete(long accessModifier)
		throws MXException, RemoteException 
{
	super.delete(accessModifier);			
	
	double upperValue = getDouble("upper");
	double lowerValue = getDouble("lower");
	// The owner's bounds default to 0 and 100 when the owner has no value for them.
	double parentUpper = 100;
	double parentLower = 0;
	MboRemote owner = getOwner();
	if(owner != null)
	{
		MboSetRemote msr = owner.getMboSet("AHBLTHRESHOLDRANGE");
		if(!owner.isNull("upper"))
			parentUpper = owner.getDouble("upper");
			
		if(!owner.isNull("lower"))
			parentLower = owner.getDouble("lower");
		
		MboRemote mr = msr.moveFirst();
		while(mr != null){
			if(mr == this){
				mr = msr.moveNext();
				continue;								
			}else{
				double upper = mr.getDouble("upper");
				// This only applies when the deleted range reached the owner's upper bound. The
				// first sibling whose upper equals the deleted lower then takes the owner's upper,
				// and the method returns at once. For example, deleting 80–100 turns the range
				// 60–80 into 60–100.
				if(upperValue == parentUpper && upper == lowerValue){
					mr.setValue("upper", parentUpper, NOACCESSCHECK);	
					return;
				}					
			}
			mr = msr.moveNext();				
		}	
	}	
}

@Override 
public void appValidate() throws MXException, RemoteException {
	
	super.appValidate();	
	
	
}



}
