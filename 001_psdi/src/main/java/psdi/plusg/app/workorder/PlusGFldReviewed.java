/*
 * Handles a yes/no flag that is defaulted to false when it loads null. On records based on
 * PLUSGIMPROVE, it calls markReviewedByFldRequired both after a change and when an existing record
 * loads.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldReviewed extends MboValueAdapter
{ 	
	/*
	 * Constructor.
	 */
	public PlusGFldReviewed(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{ 
		super.action();
		
		Mbo mbo = getMboValue().getMbo();
		
		if(mbo.isBasedOn("PLUSGIMPROVE"))
		{
			PlusGImprovement im = (PlusGImprovement)mbo;
			im.markReviewedByFldRequired();
		}
	}
	
	public void initValue() throws MXException, RemoteException
	{ 
		super.initValue();
		
		if ( getMboValue().isNull() )
		{
			getMboValue().setValue(false, 11L );
		}
		
		Mbo mbo = getMboValue().getMbo();
		
		// Records still to be added are skipped at load, so the call happens at init only for
		// saved improvements.
		if(mbo.isBasedOn("PLUSGIMPROVE") && !mbo.toBeAdded())
		{
			PlusGImprovement im = (PlusGImprovement)mbo;
			im.markReviewedByFldRequired();
		}
	}
}
