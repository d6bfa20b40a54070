/*
 * Represents one person-to-area assignment whose status comes from the PLUSGPERAREASTATUS value
 * list, with no status history kept. Init locks every attribute once the status maps to ACTIVE or
 * INACTIVE. The no-argument changeStatus toggles between those two and delegates to the
 * one-argument form.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPersonArea extends StatefulMbo implements PlusGPersonAreaRemote 
{
	public PlusGPersonArea(MboSet ms) throws RemoteException {
		super(ms);
   
 	}
 	
	protected StatusHandler getStatusHandler()
	{
		return new PlusGPersonAreaStatusHandler(this);
	}
	
 	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		// Returning null means no status history set is supplied for this object.
		return null;
	}
	
	@Override
	public String getStatusListName()
	{
		return "PLUSGPERAREASTATUS";
	}
	
	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "" };
	protected final String[] NOT_DUPLICATE_FIELDS = { "" };
	
	public void init() throws MXException {
		super.init();
		try {
			this.setPropagateKeyFlag(false);
        
	        if (this.isMboInReadOnlyStatus()) {
				// Reads the attribute metadata of PLUSGPERSONAREAS so every column of the object,
				// not a fixed list, becomes read-only.
				MboSetRemote maxAttSet = this.getMboSet("$PLUSGPOLICY_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGPERSONAREAS'");
				for (int i=0; i<maxAttSet.count(); i++) {
					this.setFieldFlag( maxAttSet.getMbo(i).getString("attributename"), MboConstants.READONLY, true);
				}
			  } else if (!toBeAdded()) {
				this.setFieldFlag( READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
			  }
	    } catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
		
		boolean is_read_only = false;

		// An empty status is never read-only, so a record without a status stays editable.
		if (!this.getString("status").equals("")) {
			if (   getTranslator().toInternalString("PLUSGPERAREASTATUS", this.getString("status"), this).equalsIgnoreCase("ACTIVE")
				|| getTranslator().toInternalString("PLUSGPERAREASTATUS", this.getString("status"), this).equalsIgnoreCase("INACTIVE")) {
				is_read_only = true;
			}
		}
		
		return is_read_only;
	}
/**
	 * Toggle the status of this area between active and inactive.
	 * 
	 * @throws MXException			If the status change fails
	 * @throws RemoteException		If there is a remote exception involved in the change.
	 */
	public void changeStatus() throws MXException, RemoteException {
		String currentStatus = this.getString("status");
		
		// Only an internal INACTIVE leads to ACTIVE; any other status, ACTIVE included, leads to
		// INACTIVE, each using its default external value.
		if (getTranslator().toInternalString("PLUSGPERAREASTATUS", currentStatus).equalsIgnoreCase("INACTIVE")) {
			changeStatus(getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS", "ACTIVE"));
		} else {
			changeStatus(getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS", "INACTIVE"));
		}
	}
	
public void changeStatus(String newStatus) throws MXException, RemoteException {
	MXServer mxServer = MXServer.getMXServer();
	Date today = mxServer.getDate();
	
	// Both fields are set with NOACCESSCHECK, so the read-only flags from init do not block this
	// change.
	this.setValue("statusdate", today, MboConstants.NOACCESSCHECK);
	this.setValue("status", newStatus, MboConstants.NOACCESSCHECK);
}
}
