/*
 * Measurement point field whose lookup fills relmeaspoint and relmeter, and whose list is narrowed
 * by the record's organisation and site.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.measurement.FldPointNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPointNum
	extends FldPointNum
{
	public PlusGFldPointNum(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
		String keyList[] = 
		{
			"relmeaspoint", "relmeter"
		};
		String lookupKeyList[] =
		{
			"pointnum", "metername"
		};
		// Pairs by position: relmeaspoint takes pointnum, relmeter takes metername.
		setLookupKeyMapInOrder(keyList, lookupKeyList);
	}

	@Override
	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		// Stays null when orgid is empty, so no filter is added; site filtering applies only when
		// an organisation is set. Example: orgid set and siteid null gives " orgid = :orgid ".
		String listCrit = null;
		if(!mbo.isNull("orgid"))
        {
            listCrit = " orgid = :orgid ";
            
            if(!mbo.isNull("siteid"))
                listCrit += " and siteid = :siteid ";
        }
        setListCriteria(listCrit);
        return super.getList();

	}
}
