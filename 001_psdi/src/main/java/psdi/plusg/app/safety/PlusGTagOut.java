/*
 * Tag-out record that refuses deletion while permit-to-work lock/tag rows or risk assessments
 * refer to it, and then applies the inherited checks. On duplicate it clears the lock-out
 * reference drawing field on the copy.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.TagOut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGTagOut extends TagOut implements PlusGTagOutRemote {
	public PlusGTagOut(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void canDelete() throws MXException, RemoteException 
	{
		MboSetRemote workTagLockTagSet = getMboSet("PLUSGPTWLCKTG");
		
		// Permit-to-work links are checked first, so a tag-out used by both gets the permit
		// message.
		if (workTagLockTagSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
		
		MboSetRemote riskAssessSet = getMboSet("PLUSGRISKASSESS");
		if (riskAssessSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}
		
		super.canDelete();
	}
	
	@Override
	public MboRemote duplicate() throws MXException, RemoteException 
    {
		MboRemote duplicateProcedure = super.duplicate();
		//toss out lo to ref. draw field
		duplicateProcedure.setValueNull("plusglotorefdraw");
		return duplicateProcedure;
    }
}
