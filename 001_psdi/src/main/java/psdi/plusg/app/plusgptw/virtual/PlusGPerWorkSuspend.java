/*
 * Non-persistent suspend record. Its add fills the next suspend number, the suspend status, the
 * server date and the current person. Each value is set with NOACCESSCHECK so that the read-only
 * flags set in init do not block it. Because of those flags, users cannot edit these four fields.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGPerWorkSuspend extends NonPersistentMbo implements NonPersistentMboRemote
{

	public PlusGPerWorkSuspend(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();

		// temporary status record, used only to obtain the next suspend number
		Mbo mbo = (Mbo) getMboSet("PLUSGPERWORKSTATUS").add();
		setValue("PLUSGPTWSUSPENDNUM", mbo.getString("PLUSGPTWSUSPENDNUM"), MboConstants.NOACCESSCHECK);
		// The stored value is the external value that the PLUSGPERWORKSTATUS domain maps to the
		// internal SUSPEND value, not the literal word.
		setValue("status", PlusGUtil.getExternalValue("PLUSGPERWORKSTATUS","SUSPEND", this), MboConstants.NOACCESSCHECK);
		setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		setValue("changeby", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
		mbo.delete();
	}
	
	@Override
	public void init() throws MXException
	{
		setFieldFlag("PLUSGPTWSUSPENDNUM", MboConstants.READONLY, true);
		setFieldFlag("status", MboConstants.READONLY, true);
		setFieldFlag("changedate", MboConstants.READONLY, true);
		setFieldFlag("changeby", MboConstants.READONLY, true);
	}
}
