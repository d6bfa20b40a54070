/*
 * Holds a solution's benefit lines; the set calls getMboInstance to build each row.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
  * Set of solution benefit lines.
  */
public class PlusGSolutionBenefitListSet extends MboSet implements MboSetRemote
{
	public PlusGSolutionBenefitListSet(MboServerInterface mb) throws RemoteException
	{
		super(mb);
	}

	protected Mbo getMboInstance(MboSet mboCreate) throws MXException, RemoteException
	{
		// Each row is a PlusGSolutionBenefitList, so it requires an estimated benefit and takes
		// its solution from an owning solution on add.
		return new PlusGSolutionBenefitList(mboCreate);
	}

}
