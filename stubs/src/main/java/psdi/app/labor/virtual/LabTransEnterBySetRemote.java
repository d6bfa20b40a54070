/*
 * Stand-in for the maintenance host's entry of labor by crew (LABTRANSENTERBY): the set of the
 * entries, which writes the labor and tool transactions of an entry.
 */
package psdi.app.labor.virtual;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;

import java.rmi.RemoteException;

import psdi.app.labor.LabTransSetRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LabTransEnterBySetRemote extends MboSetRemote
{
	void saveScreen(AMCrewWoLabSetRemote crewLabor, AMCrewWoTlSetRemote crewTools, WMAssignTmpSetRemote assignments,
			LabTransEnterByRemote entry, WORemote wo, LabTransSetRemote labTrans, ToolTransSetRemote toolTrans)
			throws MXException, RemoteException;
}
