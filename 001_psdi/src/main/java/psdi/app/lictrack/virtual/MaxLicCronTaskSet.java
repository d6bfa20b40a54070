/*
 * Set of cron-task settings records whose save writes the first record straight to the
 * UserAnalyzer/UserLicAnalyzer CRONTASKINSTANCE row. It copies the active flag, schedule and
 * run-as user, requests a reload when the schedule changes, and updates only USETOPUSERSAUTH.
 */
package psdi.app.lictrack.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxLicCronTaskSet extends NonPersistentMboSet implements MaxLicCronTaskSetRemote {

	public MaxLicCronTaskSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxLicCronTask(ms);
	}
	/**
	 * Only prints a line to standard output.
	 */
	public void execute() throws MXException, RemoteException {
		System.out.println("Control came here");

	}
	
	public void save() throws MXException,RemoteException {
		MboSetRemote cronTaskInstMboSet = null;
		MboSetRemote cronTaskParamSet = null;
		try {
			
			// Makes the first record current, because the set-level getBoolean and getString calls
			// read from the current record.
			moveFirst();
			cronTaskInstMboSet = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", this.getUserInfo());
			cronTaskInstMboSet.setWhere("crontaskname='UserAnalyzer' and instancename='UserLicAnalyzer'");
			cronTaskInstMboSet.reset();
			MboRemote cronTaskInst = cronTaskInstMboSet.getMbo(0);
			 if ( cronTaskInst == null )
			 {
		         throw new MXApplicationException("lictrack", "crontasknotpresent");
			 }
			// UPDATE FROM VIRTUAL MBO TO CRONTASK INSTANCE 
			String oldSchedule = cronTaskInst.getString("SCHEDULE");
		  cronTaskInst.setValue("ACTIVE" ,this.getBoolean("isactive"));
		  String schedule = this.getString("schedule");
		  cronTaskInst.setValue("SCHEDULE" ,schedule);
		  cronTaskInst.setValue("RUNASUSERID" , this.getString("RUNASUSERID"));
		  // oldSchedule is read before the new value is set, so RELOADREQTIME changes only when
		  // the schedule text differs.
		  if (!schedule.equals(oldSchedule))
		  {
			  Long startTimeinMilisec = MXServer.getMXServer().getDate().getTime();
			  // A server date of 1,000,000 ms gives a reload time of 1,030,000 ms, thirty seconds
			  // later.
			  startTimeinMilisec = startTimeinMilisec+ 30000;
			  Date reloadReqTime = new Date(startTimeinMilisec);
			  cronTaskInst.setValue("RELOADREQTIME", reloadReqTime);
		  }

		  cronTaskParamSet =  cronTaskInst.getMboSet("PARAMETER");
			int i = 0;
			// Other parameters keep their stored values.
			for (MboRemote cronTaskParam = cronTaskParamSet.getMbo(i); cronTaskParam != null; cronTaskParam = cronTaskParamSet.getMbo(i))
	        {

	            if (cronTaskParam.getString("PARAMETER").equals("USETOPUSERSAUTH"))
	            {
		            if (this.getBoolean("USETOPUSERSAUTH"))
		            	cronTaskParam.setValue("VALUE",  "1");
		            else
		            	cronTaskParam.setValue("VALUE",  "0");
	            	
	            }
	          
				i++;
			}
			cronTaskInstMboSet.save();
		}
		catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception",e);
		} 
		finally {
			// Either set may still be null if an earlier step threw.
			if (cronTaskParamSet != null)
				cronTaskParamSet.close();
			if (cronTaskInstMboSet != null)
				cronTaskInstMboSet.close();
		}
		
	}
}
