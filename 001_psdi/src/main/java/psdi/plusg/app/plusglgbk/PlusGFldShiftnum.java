/*
 * Domain for the calendar shift field: it relates to the shift table by calshiftnum and orgid and
 * shows only shifts of the record's organization.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftnum extends psdi.mbo.MAXTableDomain
{	
	public PlusGFldShiftnum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("shift", "shiftnum=:calshiftnum and orgid=:orgid");	
		// The chosen shift's shiftnum is copied into calshiftnum.
		setLookupKeyMapInOrder(new String[] {"calshiftnum"}, new String[] { "shiftnum"});
    
	}

  public MboSetRemote getList() throws MXException, RemoteException
  {    
    String listcriteria = "orgid=:orgid";
    setListCriteria(listcriteria);
    return super.getList(); 
  } 	
	
}
