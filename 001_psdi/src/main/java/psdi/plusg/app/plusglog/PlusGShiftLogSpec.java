/*
 * Specification record of a shift log. When added under a shift log or another spec, it copies the
 * owner's keys, classification, org and site and takes the next display sequence, and every add
 * stamps the change date and user. Copies skip a fixed list of fields, deletion also removes the
 * CLASSSPEC records, and deletion is refused while the owning shift log is read-only.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftLogSpec extends SpecificationMbo implements PlusGShiftLogSpecRemote {

	/**
	 * Fields skipCopyField leaves out, so a copied spec gets its own shift number, reference and
	 * change stamp.
	 */
	protected final String NOT_DUPLICATE_FIELDS[] = { "shiftnum", "refobjectid", "changedate", "changeby" };
	
	public PlusGShiftLogSpec(MboSet mboset) throws MXException, RemoteException {
		super(mboset);
	}
	
	public void init() throws MXException {
		super.init();
		MboRemote shiftLog = this.getOwner();
			try {
				// Runs at each initialization, so shiftnum follows the owner's current value; a
				// RemoteException becomes an application error.
				this.setValue("shiftnum", shiftLog.getString("shiftnum"), 11L);
			}
			catch (RemoteException ex) {
				throw new MXApplicationException("system","remoteexception");
			}
		}		
	
	public void add() throws MXException, RemoteException {
		MboRemote shiftLog = this.getOwner();
		if (shiftLog != null && (shiftLog instanceof PlusGShiftLog||shiftLog instanceof PlusGShiftLogSpec)) {
			this.setValue("shiftlogid", shiftLog.getString("plusgshiftlogid"), 11L);
			this.setValue("shiftnum", shiftLog.getString("shiftnum"), 11L);
			// One above the largest sequence in the set: with 1, 2 and 5 present, the new record
			// gets 6.
			int next = (int) getThisMboSet().max("displaysequence");
			this.setValue("displaysequence", next + 1, 11L);
			this.setValue("refobjectid", shiftLog.getString("plusgshiftlogid"), 11L);
			this.setValue("refobjectname", shiftLog.getName(), 11L);
			this.setValue("classstructureid", shiftLog.getString("classstructureid"), 11L);
            this.setValue("orgid", shiftLog.getString("orgid"), 11L);
            this.setValue("siteid", shiftLog.getString("siteid"), 11L);
		}
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
	 	setValue("changeby",  getUserInfo().getPersonId(), 11L);
	}


	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		boolean skip = super.skipCopyField(mvi);
		String attribName = mvi.getAttributeName();
		// The match ignores case, so SHIFTNUM is skipped too; fields the parent already skips stay
		// skipped.
		for (int i=0; i<this.NOT_DUPLICATE_FIELDS.length; i++) {
			if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attribName)) 
				skip = true;
		}
		return skip;
	}


    public void delete() throws MXException, RemoteException {      
        super.delete();
        // Runs after the record's own delete and removes its CLASSSPEC rows without access checks.
        MboSetRemote mbs = getMboSet("CLASSSPEC");
        mbs.deleteAll(NOACCESSCHECK);
    }	
    
	public void canDelete() throws MXException, RemoteException
	{	
		MboRemote owner = getOwner();

		if ((owner!=null) && (owner instanceof PlusGShiftLogRemote)){
			try {
				PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner;
				// A read-only owner blocks deletion with its status as the message argument,
				// bidi-formatted when that is enabled; super.canDelete runs only if this check
				// passes.
				if (shiftLog.isMboInReadOnlyStatus())
				{
					String args[] = { owner.getString("status") }; 
					if (BidiUtils.isBidiEnabled()) {
						args[0] = BidiUtils.buildAndPush(owner.getName(), "status", args[0], owner.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", args);
				}
			}
			catch (RemoteException ex) {
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canDelete();
	}
	
}
