/*
 * Validation of a matrix row's rfwnum field. It skips the table-domain check when the row's owner
 * is a PlusGRFWRemote, whose add copies rfwnum from that owner. Under any other owner the normal
 * domain check runs.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGMatrixListFldRFWNum extends MAXTableDomain
{
    public PlusGMatrixListFldRFWNum(MboValue mbv)
    {
        super(mbv);        
    }
    
    public void validate()
    	      throws MXException, RemoteException
    {
    	if (getMboValue().getMbo().getOwner() instanceof PlusGRFWRemote)
    		return;
    	
    	super.validate();
    }	
}
