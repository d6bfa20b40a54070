/*
 * Set of MOC review actions. Adding to it is blocked while the set is read-only under an MOC, and
 * its rows are built as PlusGMOCRevAct.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGMOCRevActSet extends PlusGBasicMboSet implements PlusGMOCRevActSetRemote
{

	public PlusGMOCRevActSet(MboServerInterface plusgmocrevactset) throws RemoteException
    {
        super(plusgmocrevactset);    
        
    }
	
	
	/**
	 * The base checks run first. After that, adding is refused with MOCRevActEdit when the owner
	 * is an MOC and this set, not a single row, has READONLY set. The owner's wonum, status and
	 * woclass fill the message, and a RemoteException is rethrown as MXSystemException.
	 */
	@Override
	public void canAdd() throws MXException
	{
		super.canAdd();
		try
		{
			MboRemote parent = this.getOwner();
			if(parent != null && parent instanceof PlusGMOCRemote && this.isFlagSet(READONLY))
			{
				Object params[] = {
						parent.getString("wonum"),
						parent.getString("status"),
						parent.getString("woclass")	
				};
				if (BidiUtils.isBidiEnabled())
		        {
		        	params[0] = BidiUtils.buildAndPush(parent.getName(), "wonum", (String)params[0], parent.getUserInfo().getLangCode());
		        	params[1] = BidiUtils.buildAndPush(parent.getName(), "status", (String)params[1], parent.getUserInfo().getLangCode());
		        	params[2] = BidiUtils.buildAndPush(parent.getName(), "woclass", (String)params[2], parent.getUserInfo().getLangCode());
		        }
				throw new MXApplicationException("plusgwo","MOCRevActEdit",params);
			}
		}
		catch (RemoteException e)
    	{
    		throw new MXSystemException("system", "remote", e);
    	}
		
	}
	
	/**
	 * Each row is built as a PlusGMOCRevAct.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
	        Mbo mbo = new PlusGMOCRevAct(ms);
	        return mbo;
	}
	
	
}
