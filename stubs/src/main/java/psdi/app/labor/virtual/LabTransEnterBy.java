/*
 * Stand-in for the maintenance host's entry of labor by crew (LABTRANSENTERBY): fillTemporaryMbos
 * lists the crew's (AMCREW, ORGID) labor (AMCREWWOLAB from AMCREWLABOR) and tools (AMCREWWOTL
 * from AMCREWTOOL) in the crew on the WORKDATE, and the work order's assignments of the crew
 * (WMASSIGNTMP from ASSIGNMENT) with their scheduled start and duration.
 */
package psdi.app.labor.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class LabTransEnterBy extends NonPersistentMbo implements LabTransEnterByRemote
{
	public LabTransEnterBy(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void fillTemporaryMbos(WORemote wo) throws MXException, RemoteException
	{
		Date day = getDate("WORKDATE");
		SqlFormat sqf = new SqlFormat(this, "amcrew = :amcrew and orgid = :orgid and (effectivedate is null or effectivedate <= :1) and (enddate is null or enddate >= :1)");
		sqf.setDate(1, day);
		copy(getMboSet("$crewlabor", "AMCREWLABOR", sqf.format()), getMboSet("AMCREWWOLAB"), "LABORCODE", "CRAFT", "SKILLLEVEL");
		copy(getMboSet("$crewtools", "AMCREWTOOL", sqf.format()), getMboSet("AMCREWWOTL"), "ITEMNUM", "TOOLQTY");
		SqlFormat asf = new SqlFormat(this, "wonum = :1 and siteid = :2 and amcrew = :amcrew");
		asf.setObject(1, "ASSIGNMENT", "WONUM", wo.getString("WONUM"));
		asf.setObject(2, "ASSIGNMENT", "SITEID", wo.getString("SITEID"));
		MboSetRemote assignments = getMboSet("$crewassignments", "ASSIGNMENT", asf.format());
		MboSetRemote tmp = getMboSet("WMASSIGNTMP");
		for (int i = 0; assignments.getMbo(i) != null; i++)
		{
			MboRemote a = assignments.getMbo(i);
			MboRemote t = tmp.add();
			t.setValue("WONUM", a.getString("WONUM"), NOACCESSCHECK);
			t.setValue("STARTTIME", a.getDate("SCHEDULEDATE"), NOACCESSCHECK);
			t.setValue("ACTDUR", a.getDouble("LABORHRS"), NOACCESSCHECK);
		}
	}

	private static void copy(MboSetRemote from, MboSetRemote to, String... attributes) throws MXException, RemoteException
	{
		for (int i = 0; from.getMbo(i) != null; i++)
		{
			MboRemote row = to.add();
			for (String a : attributes)
				row.setValue(a, from.getMbo(i).getString(a), NOACCESSCHECK);
		}
	}
}
