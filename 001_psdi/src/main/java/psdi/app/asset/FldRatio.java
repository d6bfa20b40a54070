/*
 * When RATIO has no value yet, it is filled with the share of 100 that the other records in the
 * same set have not already taken, and it is never set below zero. A non-empty value is accepted
 * only when it lies between 0 and 100 inclusive.
 */
package psdi.app.asset;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldRatio extends MboValueAdapter
{
	public FldRatio(MboValue mbv) 
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException 
	{		
		super.initValue();
		
		// Only an empty RATIO gets a default, so a ratio that was loaded or already entered is
		// never overwritten by the initialisation.
		if (getMboValue().isNull())
		{
			// Default to the share not yet taken by the other schedules
			double ratio = 100.0;
			
			IterableMboSet iterableMboSet = new IterableMboSet(getMboValue().getMbo().getThisMboSet());

			double total = 0.0;
			
			if(iterableMboSet.iterator()!=null){
				while(iterableMboSet.iterator().hasNext()){
					DepSchedRemote tempDepSchedRemote = (DepSchedRemote)iterableMboSet.iterator().next();
					
					// Records in the set with an empty RATIO are left out of the sum, so they
					// count as zero.
					if (!(tempDepSchedRemote.isNull("RATIO")))
					{
						total = total + tempDepSchedRemote.getDouble("RATIO");
					}
				}				
		}
			
			// If the others hold 30 and 50, the total is 80 and the default becomes 20. If they
			// hold 70 and 60, the result is -30, which the next check clamps to 0.
			ratio = ratio - total;
			
			if (ratio < 0.0)
			{
				ratio = 0.0;
			}		
			
			getMboValue().getMbo().setValue("RATIO", ratio, 11L);
		}		
	}

	public void validate() throws MXException, RemoteException 
	{
		super.validate();
		
		if (!getMboValue().isNull())
		{	
			Double d = getMboValue().getDouble();
			// Both bounds pass, so 0 and 100 are valid while 100.5 raises invalidRatio.
			if (d >= 0 && d <= 100)
				return;
			
			throw new MXApplicationException("depreciation",	"invalidRatio");
		}
	}

}
