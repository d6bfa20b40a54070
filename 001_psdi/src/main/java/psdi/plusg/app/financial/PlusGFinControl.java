/*
 * Refuses deletion of a financial control record while risk assessments or certifications still
 * point at it. Risk assessments are counted first, and the base deletion checks run only when both
 * counts are zero.
 */
package psdi.plusg.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.FinControl;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFinControl extends FinControl implements PlusGFinControlRemote
{
	public PlusGFinControl(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void canDelete() throws MXException, RemoteException
	{

		if (getMboSet("PLUSGRISKASSESS").count() > 0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}
		if (getMboSet("PLUSGCERT").count() > 0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}
		super.canDelete();
	}

}
