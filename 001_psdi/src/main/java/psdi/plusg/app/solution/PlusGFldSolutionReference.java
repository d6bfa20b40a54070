package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
  * Table domain for the solution reference field, listing active solutions.
  */
public class PlusGFldSolutionReference extends MAXTableDomain
{
	public PlusGFldSolutionReference(MboValue mbv) throws MXException
	{
		super (mbv);
		String mboAttribute = getMboValue().getAttributeName();
		//	only active solutions can be referenced
		setRelationship("SOLUTION", "solution=:" + mboAttribute); //NOTRANS
		String[] internalValues = {"ACTIVE"};
		// ACTIVE is translated to its external values, so any synonym of ACTIVE passes the list
		// criteria.
		String externalList = getTranslator().toExternalList("SOLUTIONSTATUS", internalValues);
		setListCriteria(" status in (" + externalList + ")");
	}

	public MboSetRemote getList() throws MXException, java.rmi.RemoteException
	{
		MboSetRemote sol = super.getList();
		// restrict the list to global, regional or local solutions unless this is a ZOMBIE MBO
		if (! getMboValue().getMbo().isZombie())
		{
			sol.setRelationship("(" + getListCriteria() + ") and (plusgisglobalsoln =:yes or plusgisregsoln =:yes or plusgislocalsoln =:yes)"); //NOTRANS
		}
		return sol;
	}
}
