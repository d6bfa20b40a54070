/*
 * Matrix-list row tied to a PlusGRFW owner. When the owner's internal status is ACTIVE or
 * INACTIVE, the priority and index fields are read-only and rows cannot be deleted. New rows under
 * a PlusGRFWRemote owner copy rfwnum, functn and orgid from it. The matching add block sits in
 * PlusGMatrixListSet.canAdd.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMatrixList extends Mbo implements PlusGMatrixListRemote
{    
    public PlusGMatrixList(MboSet ms)
      throws RemoteException
    {
        super(ms);        
    }
    
    public void init()
	  throws MXException
	{
	    super.init(); 
	    // The status lock applies only when the owner is a PlusGRFW.
	    if (!(getOwner() instanceof PlusGRFW))
	        return;
	    PlusGRFW rfw = (PlusGRFW)getOwner();
	    try
		{
			// The status test ignores case, and a null internal status leaves the fields editable.
			if (rfw.getInternalStatus() != null && 
					(rfw.getInternalStatus().equalsIgnoreCase("ACTIVE") || rfw.getInternalStatus().equalsIgnoreCase("INACTIVE"))){
				this.setFieldFlag(new String[] { "assetlocpriority" ,"matrixindex","matrixpriority"},
				        READONLY, true);
			}
		}
		catch (RemoteException e)
		{
			// A remote failure while reading the status is only logged, so the row loads with its
			// fields editable.
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(e.getMessage(),e);
		}
	    
	    
	    
	} 	

	@Override
	public void canDelete() throws MXException, RemoteException {
		
		// A remote failure during the status check is logged, and the delete then goes on to the
		// base check. The status check applies only when the owner is a PlusGRFW.
		if (!(getOwner() instanceof PlusGRFW)) {
			super.canDelete();
			return;
		}
		PlusGRFW rfw = (PlusGRFW)getOwner();
	    try
		{
			// The rule is the same one init uses to lock the fields; the message shows the owner's
			// status as stored.
			if (rfw.getInternalStatus() != null && 
					(rfw.getInternalStatus().equalsIgnoreCase("ACTIVE") || rfw.getInternalStatus().equalsIgnoreCase("INACTIVE"))){
				String status = rfw.getString("status");
	    		Object[] params = {status};
	    		if (psdi.util.BidiUtils.isBidiEnabled()==true)
					params[0] = psdi.util.BidiUtils.buildAndPush("","",(String) params[0],this.getUserInfo().getLangCode());
	    		throw new MXApplicationException("plusgrfw","MatrixListNoDelete", params);				
			}
		}
		catch (RemoteException e)
		{
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(e.getMessage(),e);
		}
		super.canDelete();
	}
    
    public void add()
	  throws MXException, RemoteException
	{		
	    super.add();
	    
	    // The owner fields are set after super.add, so they override any defaults the base add
	    // assigned.
	    MboRemote owner = getOwner();
	    if (owner instanceof PlusGRFWRemote){
	    	setValue("rfwnum",owner.getString("rfwnum"),11L);
	    	setValue("functn",owner.getString("functn"),11L);
	    	setValue("orgid",owner.getString("orgid"),11L);
	    }
	}
    
    
    /**
     * Returns true only for rfwnum, so a copied row keeps its own rfwnum and does not take the
     * source row's.
     */
    protected boolean skipCopyField(MboValueInfo mvi1)
    	      throws RemoteException, MXException
    {
    	 if (mvi1.getName().equalsIgnoreCase("rfwnum")){
    		 return true;
    	 }
    	 else{
    		 return false;
    	 }
    }    
}
