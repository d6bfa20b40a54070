/*
 * Remote interface of a template, exposing copyTeamMembersTemplate so remote callers can fill its
 * team members from another set.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGShiftLogTemplateRemote extends MboRemote {

	public void copyTeamMembersTemplate(MboSetRemote templateTeamMembers) throws MXException, RemoteException;

}
