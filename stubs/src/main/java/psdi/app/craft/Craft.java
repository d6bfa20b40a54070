/*
 * Stand-in for the maintenance host's craft record (CRAFT): its rates (CRAFTRATE).
 */
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class Craft extends Mbo
{
	public Craft(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The RATE of the craft's CRAFTRATE row of the skill level, vendor and contract (empty matches none given); 0 without one. */
	public double getCraftRate(String skillLevel, String vendor, String contractNum) throws MXException, RemoteException
	{
		String[] names = { "skilllevel", "vendor", "contractnum" };
		String[] values = { skillLevel, vendor, contractNum };
		StringBuilder where = new StringBuilder("craft = :craft and orgid = :orgid");
		for (int i = 0; i < names.length; i++)
			where.append(" and ").append(names[i]).append(values[i] == null || values[i].isEmpty() ? " is null" : " = :" + (i + 1));
		SqlFormat sqf = new SqlFormat(this, where.toString());
		for (int i = 0; i < names.length; i++)
			if (values[i] != null && !values[i].isEmpty())
				sqf.setObject(i + 1, "CRAFTRATE", names[i].toUpperCase(), values[i]);
		MboRemote craftRate = getMboSet("$craftrate", "CRAFTRATE", sqf.format()).getMbo(0);
		return craftRate == null ? 0 : craftRate.getDouble("rate");
	}
}
