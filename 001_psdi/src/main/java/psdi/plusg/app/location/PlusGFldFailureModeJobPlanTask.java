/*
 * Job plan task field for failure modes, looked up among the tasks of the record's job plan by
 * jobplanid. validate checks a non-empty task against the task set of the PLUSGJOBPLAN job plan.
 * initValue locks the field until a job plan number is set, and hasList always reports that a
 * lookup exists.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTaskSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldFailureModeJobPlanTask extends MAXTableDomain
{	
    public PlusGFldFailureModeJobPlanTask(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("jobtask", "jobplanid = :jobplanid");
        setListCriteria("jobplanid = :jobplanid");
        setLookupKeyMapInOrder(new String[] {"jptask"}, new String[] {"jptask"});
    }
    
    public void validate() throws MXException, RemoteException
	{
      
    	MboValue mv = getMboValue();
        // An empty task is accepted without consulting the job plan.
        if (mv.isNull())
        {
            return;
        }
        else
        {
            Mbo mbo = mv.getMbo();
           
            // Takes the first job plan through PLUSGJOBPLAN and asks its JOBTASK set whether this
            // record's task key is valid.
            JobTaskSetRemote jobTasks =  (JobTaskSetRemote)mbo.getMboSet("PLUSGJOBPLAN").getMbo(0).getMboSet("JOBTASK");
            if (!jobTasks.isValidTaskComponentKey(mbo))
            {
            	// The error names the field's title and the entered task.
            	Object params[] = { mv.getColumnTitle(), mv.getCurrentValue().toString() };
                throw new MXApplicationException("jobplan", "notvalidjptask",params);
            }
        }
    }
    
    
   
    public void initValue() throws MXException, RemoteException
    {
    	super.initValue();
        if(getMboValue("JPNUM").isNull()){
        	// Read-only (flag 7) while no job plan is set
        	getMboValue().setFlag(READONLY , true);
        }else{
        	getMboValue().setFlag(READONLY  , false);
        }
    }
    
    public boolean hasList()
	{
		return true;    
	}
   
  
}
