package psdi.app.linear.msg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * implementation class for LVCMsgInfo Business
 */
public class LVCMsgInfo extends Mbo implements LVCMsgInfoRemote {
	
	/**
	 * constructor
	 * @param ms the owning MboSet
	 */
	public LVCMsgInfo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Initialize a newly added record
	 */
	public void add() throws MXException, RemoteException {	
		super.add();
		//COPY ORGID FROM THE OWNER
		MboRemote owner = getOwner();
		
		// ORGID always comes from the owner and skips the access check. add expects an owner to be
		// present.
		setValue("ORGID",owner.getString("ORGID"),MboConstants.NOACCESSCHECK);
		return;
    }
	
	protected void save() throws MXException, RemoteException {
		if(isNew())
		{
		}
		// Records marked for deletion go through this class's delete before the base save runs.
		if(toBeDeleted())
		{
		delete();
		}
		super.save();
}
	
	
	public void delete() throws MXException, RemoteException {
		super.delete();
		return;
    }
	
	
	
}//END-FOR-CLASS
