/*
 * Guards the sign-off flag of a gas test. Only the person recorded in gastester, compared with the
 * logged-in user's personid, may change it. Each accepted change either stamps signoffdate with
 * the server date or clears it.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicMboFlag;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkGasTestGasTested extends PlusGFldBasicMboFlag
{
	public PlusGFldPerWorkGasTestGasTested(MboValue mbv)
	throws MXException
	{
		super(mbv);
	}

	public void action()
	throws MXException, RemoteException
	{
		MboRemote gasTest = mboValue.getMbo();
		// With no gastester recorded, the comparison is skipped and any user can change the flag.
		if (!gasTest.isNull("gastester") && !gasTest.getString("gastester").equals(PlusGUtil.getLoggedUser(gasTest).getString("personid")))
		{
			throw new MXApplicationException("plusgsystem", "authorityRequiredSignoff");
		} else
		{
			super.action();
			if (mboValue.getBoolean())
			{
				// The date comes from the server, and NOACCESSCHECK lets signoffdate be written
				// without the usual field access check.
				Date now = MXServer.getMXServer().getDate();
				mboValue.getMbo().setValue("signoffdate", now, NOACCESSCHECK);
			} else
			{
				mboValue.getMbo().setValueNull("signoffdate", 11L);
			}
			return;
		}
	}
}
