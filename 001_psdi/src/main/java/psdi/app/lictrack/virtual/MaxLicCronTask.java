/*
 * Backs a non-persistent record with the CRONTASKINSTANCE row whose crontaskname is UserAnalyzer
 * and instancename is UserLicAnalyzer. init copies that row's active flag, schedule, run-as user
 * and PARAMETER children into attributes. It also adds the start time of the newest error-free
 * ACTION history row. save writes the flag, schedule and parameter values back. Both methods look
 * the row up again and raise lictrack/crontasknotpresent when it is missing.
 */
package psdi.app.lictrack.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxLicCronTask extends NonPersistentMbo implements MaxLicCronTaskRemote {
	public MaxLicCronTask(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
	}
	
	public void init() throws MXException {
		super.init();
		try {
			MboSetRemote cronTaskInstMboSet = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", this.getUserInfo());
			try {
			cronTaskInstMboSet.setWhere("crontaskname='UserAnalyzer' and instancename='UserLicAnalyzer'");
			cronTaskInstMboSet.reset();
			// Only the first matching row is read, and any further matches are ignored.
			MboRemote cronTaskInst = cronTaskInstMboSet.getMbo(0);
			if ( cronTaskInst == null ) {
		         throw new MXApplicationException("lictrack", "crontasknotpresent");
		     }
			this.setValue("ISACTIVE" , cronTaskInst.getBoolean("active"));
			this.setValue("SCHEDULE" , cronTaskInst.getString("schedule"));
			this.setValue("RUNASUSERID" , cronTaskInst.getString("RUNASUSERID"));
			MboSetRemote cronTaskParamSet =  cronTaskInst.getMboSet("PARAMETER");
			int i = 0;
			// Walks the children by index until getMbo returns null past the last one, so an empty
			// PARAMETER set copies nothing.
			for (MboRemote cronTaskParam = cronTaskParamSet.getMbo(i); cronTaskParam != null; cronTaskParam = cronTaskParamSet.getMbo(i))
	        { 
				// The parameter name is also used as the attribute name, so each stored parameter
				// must have a matching attribute on this record.
				this.setValue(cronTaskParam.getString("PARAMETER"), cronTaskParam.getString("VALUE"));
				i++;
			}
			//Get the latest execution date
			MboSetRemote cronTaskHistSet = MXServer.getMXServer().getMboSet("CRONTASKHISTORY", this.getUserInfo());
			// The subquery finds the latest start time among error-free ACTION runs, and the outer
			// filter matches on start time alone.
			cronTaskHistSet.setWhere(" starttime = (select max(starttime) from crontaskhistory where crontaskname='UserAnalyzer' and instancename='UserLicAnalyzer' and activity ='ACTION' and runtimeerror is null)");
			cronTaskHistSet.reset();
			MboRemote cronTaskHist = cronTaskHistSet.getMbo(0);
			// With no such run, LASTCOMPLETIONDATE keeps its initial value.
			if (cronTaskHist != null ) {
				this.setValue("LASTCOMPLETIONDATE", cronTaskHist.getDate("STARTTIME"));
			}
			
			cronTaskParamSet.close();
			cronTaskHistSet.close();
			} finally {
				// Runs even when the missing-row exception is thrown.
				cronTaskInstMboSet.close();
			}
		}
		catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception",e);
		}
	}
	/**
	 * Unlike init, this leaves RUNASUSERID untouched.
	 */
	public void save() throws MXException,RemoteException
	{
		try {
			MboSetRemote cronTaskInstMboSet = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", this.getUserInfo());
			try {
			cronTaskInstMboSet.setWhere("crontaskname='UserAnalyzer' and instancename='UserLicAnalyzer'");
			cronTaskInstMboSet.reset();
			MboRemote cronTaskInst = cronTaskInstMboSet.getMbo(0);
			 if ( cronTaskInst == null )
			 {
		         throw new MXApplicationException("lictrack", "crontasknotpresent");
			 }
			// UPDATE FROM VIRTUAL MBO TO CRONTASK INSTANCE 
			
			
		  cronTaskInst.setValue("ACTIVE" ,this.getBoolean("isactive"));
		  cronTaskInst.setValue("SCHEDULE" ,this.getString("schedule"));

		  MboSetRemote cronTaskParamSet =  cronTaskInst.getMboSet("PARAMETER");
			int i = 0;
			for (MboRemote cronTaskParam = cronTaskParamSet.getMbo(i); cronTaskParam != null; cronTaskParam = cronTaskParamSet.getMbo(i))
	        {

	            // USETOPUSERSAUTH is stored as the text 1 or 0. Every other parameter, whatever
	            // its name, receives the TIMEPERIOD value.
	            if (cronTaskParam.getString("PARAMETER").equals("USETOPUSERSAUTH"))
	            {
		            if (this.getBoolean("USETOPUSERSAUTH"))
		            	cronTaskParam.setValue("VALUE",  "1");
		            else
		            	cronTaskParam.setValue("VALUE",  "0");
	            	
	            }
	            else
	            	cronTaskParam.setValue("VALUE",  this.getString("TIMEPERIOD"));
	            	
		         
				i++;
			}
			cronTaskInstMboSet.save();
		 cronTaskParamSet.close(); 
			} finally {
		 cronTaskInstMboSet.close();
			}
 
		}
		catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception",e);
		} 
		
		
		
	}
	

}
