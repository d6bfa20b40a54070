/*
 * Stand-in for the maintenance host's entry of labor by crew (LABTRANSENTERBY): saveScreen adds,
 * for each assignment of the entry and each labor of the crew, a labor transaction (LABTRANS:
 * the labor and craft, the work order and task, the entry's WORKDATE, the assignment's times and
 * duration as regular hours), and for each tool of the crew a tool transaction (TOOLTRANS: the
 * tool, its quantity and the duration as hours).
 */
package psdi.app.labor.virtual;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;

import java.rmi.RemoteException;

import psdi.app.labor.LabTransSetRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class LabTransEnterBySet extends NonPersistentMboSet implements LabTransEnterBySetRemote
{
	public LabTransEnterBySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LabTransEnterBy(ms);
	}

	public void saveScreen(AMCrewWoLabSetRemote crewLabor, AMCrewWoTlSetRemote crewTools, WMAssignTmpSetRemote assignments,
			LabTransEnterByRemote entry, WORemote wo, LabTransSetRemote labTrans, ToolTransSetRemote toolTrans)
			throws MXException, RemoteException
	{
		for (int a = 0; assignments.getMbo(a) != null; a++)
		{
			MboRemote assignment = assignments.getMbo(a);
			for (int l = 0; crewLabor.getMbo(l) != null; l++)
			{
				MboRemote labor = crewLabor.getMbo(l);
				MboRemote t = labTrans.add();
				t.setValue("LABORCODE", labor.getString("LABORCODE"), NOACCESSCHECK);
				t.setValue("CRAFT", labor.getString("CRAFT"), NOACCESSCHECK);
				t.setValue("WONUM", assignment.getString("WONUM"), NOACCESSCHECK);
				t.setValue("TASKID", assignment.getString("TASKID"), NOACCESSCHECK);
				t.setValue("STARTDATE", entry.getDate("WORKDATE"), NOACCESSCHECK);
				t.setValue("STARTTIME", assignment.getDate("STARTTIME"), NOACCESSCHECK);
				t.setValue("FINISHTIME", assignment.getDate("ENDTIME"), NOACCESSCHECK);
				t.setValue("REGULARHRS", assignment.getDouble("ACTDUR"), NOACCESSCHECK);
			}
			for (int k = 0; crewTools.getMbo(k) != null; k++)
			{
				MboRemote tool = crewTools.getMbo(k);
				MboRemote t = toolTrans.add();
				t.setValue("ITEMNUM", tool.getString("ITEMNUM"), NOACCESSCHECK);
				t.setValue("TOOLQTY", tool.getDouble("TOOLQTY"), NOACCESSCHECK);
				t.setValue("TOOLHRS", assignment.getDouble("ACTDUR"), NOACCESSCHECK);
				t.setValue("REFWO", assignment.getString("WONUM"), NOACCESSCHECK);
			}
		}
	}
}
