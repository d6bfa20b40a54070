/*
 * A shift-log template holding team members in PLUSGSHTEAMTEMPLATE. It can fill them from another
 * set and deletes them along with itself. It cannot be deleted once any shift log refers to it.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftLogTemplate extends Mbo implements PlusGShiftLogTemplateRemote {

	public PlusGShiftLogTemplate(MboSet mboset) throws RemoteException {
		super(mboset);		
	}

	public void copyTeamMembersTemplate(MboSetRemote templateTeamMembers)
			throws MXException, RemoteException {
		MboSetRemote teamMembers = getMboSet("PLUSGSHTEAMTEMPLATE");
		String fromAttrs[] = {"personid"};
		String toAttrs[] = {"personid"};
		// Only personid is copied from each source row; no other attribute is taken over.
		teamMembers.copy(templateTeamMembers, fromAttrs, toAttrs);
	}	
	public void delete(long accessModifier) throws MXException, RemoteException{
		super.delete(accessModifier);
		MboSetRemote mbs = getMboSet("PLUSGSHTEAMTEMPLATE");
		mbs.deleteAll(NOACCESSCHECK);	
	}
	
	public void canDelete() throws MXException, RemoteException{
		// Verifica se o template está relacionado com algum shiftLog
		MboSetRemote mbs = null;
		// A temporary relation matching shift logs whose shlogtemplateid equals this template's
		// plusgshlogtemplateid; a single match is enough to refuse deletion.
		mbs = this.getMboSet("$APPLIED_TEMPLATES", "PLUSGSHIFTLOG", "shlogtemplateid = :plusgshlogtemplateid");
		if (!mbs.isEmpty()) {
			throw new MXApplicationException("plusglog", "cannotDeleteTemplate");
		}
		super.canDelete();
	}	
}
