/*
 * Unit of measure field whose list criteria are rebuilt on every lookup from the record's
 * organisation and site.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldMeasureUnitId;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldUnit
	extends FldMeasureUnitId
{
	public PlusGFldUnit(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
	}
	
	@Override
	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		// Stays null without an orgid. Rows with a null orgid or siteid still match, so shared
		// units appear beside local ones.
		String listCrit = null;
		
		if(!mbo.isNull("orgid")){
            listCrit = " ( orgid = :orgid OR orgid is null ) ";
        
            if(!mbo.isNull("siteid"))
                listCrit += " AND ( siteid = :siteid or siteid is null )";
        }
        
			// Set on every call, so a changed orgid or siteid shows in the next list.
			setListCriteria(listCrit);
	
        return super.getList();
	}

}
