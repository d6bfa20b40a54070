package psdi.plusg.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CI;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * CI that cannot be deleted while acts or risk assessments still reference it.
 */
public class PlusGCI extends CI
{
	//========================================================================
	//Constructor
	//========================================================================
	
    public PlusGCI(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }
    
    //========================================================================

    /**
     * It stops a CI from being deleted if it already has an Act or a risk assessment associated.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void canDelete()
    throws MXException, RemoteException
	{
		// Base checks run first, so their errors win over the act and risk assessment checks.
		super.canDelete();
		//There should no associated act records before deleting CI
		MboSetRemote actSet = getMboSet("PLUSGACT");
		if (actSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByAct");
		}

		// Checked after acts, so a CI linked to both reports only the act error.
		MboSetRemote riskAssessmentSet = getMboSet("PLUSGRISKASSESS");
		if (riskAssessmentSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}
	}

}
