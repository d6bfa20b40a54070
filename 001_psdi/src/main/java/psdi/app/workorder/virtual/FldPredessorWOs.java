/*
 * Builds a read-only, comma-separated text of a work order's predecessors from its WOTASKRELATION
 * rows when the field is initialized. Without the SCHEDULER_PLUS license, it first realigns the
 * first relation's PREDTASKID with a matching activity of the owner, then lists predtaskid for
 * tasks and predwonum otherwise. With the license, entries take the forms wonum, wonum(taskid) or
 * parent(taskid). Both branches make the field read-only.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPredessorWOs extends MboValueAdapter
{

	/*
	 * Initialize the predecessor work orders for a swo
	 */
	@Override
	public void initValue() throws MXException, RemoteException
	{
		if (!WO.isLicensePresent("SCHEDULER_PLUS")) // Regular Scheduler
		{
			MboSetRemote woTaskRelationSet = getMboValue().getMbo().getMboSet("WOTASKRELATION");
			// With no relations, the value is left untouched but the field is still made
			// read-only.
			if (!woTaskRelationSet.isEmpty())
			{
				// Only the first relation is realigned: an owner activity whose WONUM equals its
				// PREDREFWONUM supplies its TASKID when the two differ.
				MboRemote predecessor = woTaskRelationSet.getMbo(0);
				String predWoNum = predecessor.getString("PREDREFWONUM");
				String predTaskId = predecessor.getString("PREDTASKID");
				if (getMboValue().getMbo().getOwner() != null)
				{
					MboSetRemote woActivitySet = getMboValue().getMbo().getOwner().getMboSet("WOACTIVITY");
					for (int i = 0; i < woActivitySet.count(); i++)
					{
						MboRemote woActivityMbo = woActivitySet.getMbo(i); 
						if (woActivityMbo.getString("WONUM").equals(predWoNum))
						{
							if (!woActivityMbo.getString("TASKID").equals(predTaskId))
								predecessor.setValue("PREDTASKID", woActivityMbo.getString("TASKID"), NOACCESSCHECK);
						}
					}
				}
				
				String predwos = "";
				// A comma goes before every entry but the first; for example, task predecessors 10
				// and 20 give "10,20".
				int count = woTaskRelationSet.count();
				for(int x = 0 ; x < count; x++)
				{
					if (!predwos.equals("")) predwos = predwos + ",";
					
					if (getMboValue().getMbo().getBoolean("istask"))
						predwos = predwos + woTaskRelationSet.getMbo(x).getString("predtaskid");
					else
						predwos = predwos + woTaskRelationSet.getMbo(x).getString("predwonum");
				}
				getMboValue().setValue(predwos, NOACCESSCHECK);	
			}
			getMboValue().setReadOnly(true);
		}
		else // works with the Scheduler Plus
		{
			MboSetRemote woTaskRelationSet = getMboValue().getMbo().getMboSet("WOTASKRELATION");
			
			
			String predwos = "";
			int count = woTaskRelationSet.count();
			for(int x = 0 ; x < count; x++)
			{
				if (!predwos.equals(""))
					predwos = predwos + ",";
				
				String parent = getMboValue().getMbo().getString("parent");
				
				// it's a task with a parent
				if (getMboValue().getMbo().getBoolean("isTask") && 
					parent != null && !parent.isEmpty()) {
					if (woTaskRelationSet.getMbo(x).getString("predtaskid")!= null && 
						!woTaskRelationSet.getMbo(x).getString("predtaskid").isEmpty()) {
						predwos += parent+"(" + woTaskRelationSet.getMbo(x).getString("predtaskid")+")";
					} else {
						predwos += woTaskRelationSet.getMbo(x).getString("predwonum");
					}
					
				} else { // it's just a SWO, milestone or a task with no parent
					// Any other record lists predwonum, followed by (predtaskid) when one is
					// present, for example "1001(10)" or just "1001".
					predwos += woTaskRelationSet.getMbo(x).getString("predwonum") + 
							((woTaskRelationSet.getMbo(x).getString("predtaskid")!= null && 
							!woTaskRelationSet.getMbo(x).getString("predtaskid").isEmpty())? 
							"("+woTaskRelationSet.getMbo(x).getString("predtaskid")+")":"");
				}
				
			}
			// The value is written even when the relation set is empty, which gives an empty
			// string.
			getMboValue().setValue(predwos, NOACCESSCHECK);
			getMboValue().setReadOnly(true);
		}
	}
	
	public FldPredessorWOs(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}
}
