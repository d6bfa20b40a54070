package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A team member of a shift log template (PLUSGSHTEAMTEMPLATE); a shift log copies them into its
 * team.
 */
public class PlusGShiftTeamTemplate extends Mbo implements PlusGShiftTeamTemplateRemote {

	public PlusGShiftTeamTemplate(MboSet mboset) throws RemoteException {
		super(mboset);
	}
}
