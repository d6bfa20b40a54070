/*
 * Runs after a task id is entered on a record that carries a WONUM. After the base action, it
 * decides whose tasks to search: if the current WONUM is itself a WOACTIVITY task, that task's
 * PARENT is used. It then finds the task row under that work order with the entered task id and
 * moves the record's WONUM onto it. For example, WONUM 1001 as a task of 1000 with task id 20
 * searches the tasks of 1000 for id 20.
 */
package fpcc.app.f_wpservadd;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWPTaskID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class CustFldWPTaskId extends FldWPTaskID {
	
	public CustFldWPTaskId(MboValue mbo) throws MXException {
		super(mbo);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboRemote f_wpServAdd = getMboValue().getMbo();
		String wonum = f_wpServAdd.getString("WONUM");
		String taskid = getMboValue().getString();
		
		// WONUM already moved to an earlier task's WONUM: the tasks are those of that task's parent
		SqlFormat sqf = new SqlFormat(f_wpServAdd, "wonum=:1 and istask = 1");
		sqf.setObject(1, "WOACTIVITY", "WONUM", wonum);
		MboSetRemote movedSet = f_wpServAdd.getMboSet("$wotask", "WOACTIVITY", sqf.format());
		if (!movedSet.isEmpty())
			wonum = movedSet.getMbo(0).getString("PARENT");
		
		// quotes are doubled so the values stay SQL literals
		StringBuilder where = new StringBuilder("parent=");
		where.append("'").append(wonum.replace("'", "''")).append("'");
		where.append(" and istask = 1 ");
		where.append(" and taskid = ");
		where.append("'").append(taskid.replace("'", "''")).append("'");
		
		//get task record
		MboSetRemote woActivitySet = f_wpServAdd.getMboSet("$woactivity", "WOACTIVITY", where.toString());
		// The check below treats a missing row as null, leaving WONUM as it was; if several rows
		// match, the first is taken.
		MboRemote woActivity = woActivitySet.getMbo(0);
		
		if (woActivity != null) {
			// Skipping validation and action keeps this set from running WONUM's own field logic.
			f_wpServAdd.setValue("WONUM", woActivity.getString("WONUM"), NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
		}

		
	}
}
