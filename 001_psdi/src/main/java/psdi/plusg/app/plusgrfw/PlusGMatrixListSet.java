/*
 * Set of matrix-list rows that creates PlusGMatrixList instances. It blocks adding rows while a
 * PlusGRFW owner's internal status is ACTIVE or INACTIVE. That is the same status rule the row
 * class uses to lock its fields and block deletes.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMatrixListSet extends MboSet implements PlusGMatrixListSetRemote
{
    public PlusGMatrixListSet(MboServerInterface ms)
      throws RemoteException
    {
        super(ms);        
    }
    
    protected Mbo getMboInstance(MboSet ms)
      throws MXException, RemoteException
    {
        // Every row this set creates is a PlusGMatrixList, so the row-level status rules always
        // apply.
        return new PlusGMatrixList(ms);
    }

    public void canAdd() throws MXException {
    	
    	try {
    		MboRemote owner = this.getOwner();
    		// With no owner, or an owner of another type, only the base add check applies.
    		if (owner == null || !(owner instanceof PlusGRFW)) {
    			super.canAdd();
    			return;
    		}
    		
    		PlusGRFW rfw = (PlusGRFW)owner;
    		// The status test ignores case, and a null internal status allows the add.
    		if (rfw.getInternalStatus() != null && 
    				(rfw.getInternalStatus().equalsIgnoreCase("ACTIVE") || rfw.getInternalStatus().equalsIgnoreCase("INACTIVE"))){
    			String status = rfw.getString("status");
	    		Object[] params = {status};
	    		if (psdi.util.BidiUtils.isBidiEnabled()==true)
					params[0] = psdi.util.BidiUtils.buildAndPush("","",(String) params[0],this.getUserInfo().getLangCode());
	    		throw new MXApplicationException("plusgrfw","MatrixListNoAdd", params);				
    		}
    	}
    	catch (RemoteException e)
		{
			// A remote failure while reading the status is logged and the add goes on, so such a
			// failure does not block the add.
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(e.getMessage(),e);
		}
    	
		super.canAdd();
	}
}
