/*
 * Runs a scheduled optimization for one scheduling project and scenario, then emails the result.
 * cronAction reads a "project:scenario" parameter through getParam and loads the matching
 * SKDPROJECT record with getProject. It sets COMMITINPRG to 1 while the run is in progress,
 * optionally calls updateProjectData, and runs the optimization. It then reloads the record,
 * clears the flag, and calls sendODMEEmail with the outcome. The project and refresh fields are
 * shared state that setProject and setRefreshSKDData can set before cronAction; project is cleared
 * again once cronAction finishes.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;

public class ODMECronTask extends SimpleCronTask {

	/**
	 * Subclasses set this through setODMEName before delegating to cronAction.
	 */
	String ODMEName = ""; 
	/**
	 * When setProject supplies a record before cronAction, that record is used instead of one
	 * loaded from the parameter.
	 */
	SKDProject project = null;	
	// when false the project data is not updated before optimization
	boolean refresh = true;
	
	@Override
	public void cronAction() {
		UserInfo ui = this.getRunasUserInfo();
		String cronTaskName = super.getName();
		MXLogger logger = this.getCronTaskLogger();
		Date startDate = null;
		Date endDate = null;
		String instanceName = "";
		String[] projectAndScenario;
		try {
			// The instance name appears only in the log lines, which read "task-instance
			// started...".
			instanceName = super.getCrontaskInstance().getString("instancename");

			// Begin executing task
			projectAndScenario = getParam();
			// The project is loaded here only when setProject did not preset one.
			if (project == null) {
				project = getProject(projectAndScenario);
			}
			logger.info(cronTaskName+"-"+instanceName + " started...");
			startDate = MXServer.getMXServer().getDate();
			// endDate starts out equal to startDate, so a failure email sent after this point
			// reports a zero-length run instead of a null end.
			endDate = startDate;
			
			// The flag is saved at once so that it is stored before the optimization starts, and
			// the catch block can detect it and reset it.
			project.setValue("COMMITINPRG",1);
			project.getThisMboSet().save();
			
			if (project == null) {
				project = getProject(projectAndScenario);
			}
			
			// When refresh is false, the optimization runs on the project data as it is already
			// stored.
			if (refresh) {
				project.updateProjectData();
			}
			// This result decides whether the success or the failure template is mailed.
			boolean success = project.runOptimization(ui);
			
			// regenerate project object
			project = getProject(projectAndScenario);
			// The flag is cleared on the freshly reloaded record, not on the object used during
			// the run.
			project.setValue("COMMITINPRG",0);
			project.getThisMboSet().save();
						
			logger.info(cronTaskName+"-"+instanceName + " finished normally...");
			endDate = MXServer.getMXServer().getDate();
			logger.info(cronTaskName+"-"+instanceName + " ended...");
			
			// send result email
			sendODMEEmail(project, startDate, endDate, success);
			
		} catch (Exception e) {
			try {
				if (project != null) {                                     
					// The flag is reset only when it is still set, and that is done on a newly
					// fetched copy of the record.
					if (project.getInt("COMMITINPRG") != 0) {
						projectAndScenario = getParam();
						project = getProject(projectAndScenario);
						project.setValue("COMMITINPRG",0);
						project.getThisMboSet().save();			
					}
				} 
				// send error email
				sendODMEEmail(project, startDate, endDate, false);
				
			} catch (Exception e1) {
				// Errors from cleanup or from sending the email are only printed, so the original
				// error below is still logged.
				e1.printStackTrace();
			}
			logger.info(cronTaskName+"-"+instanceName + " finished had the following error:");
			e.printStackTrace();
		}
		// The next run loads the project from the parameter again unless setProject is called
		// first.
		project = null;
	}    
	public String[] getParam() throws RemoteException,MXException{
		// The value of the first PARAMETER row is split on colons; for example, "P1:BASE" gives
		// ["P1","BASE"]. getProject reads elements 0 and 1, so a value with no colon fails there
		// with an index error.
		String[] param = super.getCrontaskInstance().getMboSet("PARAMETER").getMbo(0).getString("value").split(":");
		return param;
	}
	
	/**
	 * Each call opens a new SKDPROJECT set filtered by name and scenario name, and returns its
	 * first record.
	 */
	public SKDProject getProject(String[] projectAndScenario) throws RemoteException, MXException {
		UserInfo userInfo = this.getRunasUserInfo();
		MboSetRemote SKDProjectSet= MXServer.getMXServer().getMboSet("SKDPROJECT", userInfo);
		
		// The name and scenario are bound as typed parameters :1 and :2, not concatenated into the
		// where clause.
		SqlFormat sqlf = new SqlFormat(userInfo,"name=:1 and scenarioname=:2");
		sqlf.setObject(1,"SKDPROJECT","NAME",projectAndScenario[0]);
		sqlf.setObject(2,"SKDPROJECT","SCENARIONAME",projectAndScenario[1]);
		SKDProjectSet.setWhere(sqlf.format());
		SKDProjectSet.reset();		

		SKDProject project = (SKDProject)SKDProjectSet.getMbo(0);
		return project;
	}
	
	public void setProject(SKDProject project) throws RemoteException, MXException { 
		this.project = project;
	}

	
	public void setODMEName(String name) {
		ODMEName = name;
	}


	public void setRefreshSKDData(boolean refresh) {
		this.refresh = refresh; 
	}
	
	/**
	 * This method picks the active ODMESUCCESS or ODMEFAILED template and fills it with the
	 * schedule label and the run times. It mails the result to the first project scenario's
	 * toemailaddr. It throws when no active template is found or when mail.smtp.host is blank.
	 */
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success) throws RemoteException, MXException, MessagingException {
		UserInfo userInfo = this.getRunasUserInfo();
	    // The internal value ACTIVE is translated to its external COMMTMPLTSTATUS value so that it
	    // matches the stored status.
	    String commActive = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("COMMTMPLTSTATUS", "ACTIVE", null, null);

	    SqlFormat sqf = new SqlFormat(userInfo, "templateid = :1 and status = :2");
	    
	    if (success) {
	    	sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "ODMESUCCESS");
	    } else {
	    	sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "ODMEFAILED");
	    }
	    sqf.setObject(2, "COMMTEMPLATE", "STATUS", commActive);
	    MboSetRemote comSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE", userInfo);
	    comSet.setWhere(sqf.format());
	    comSet.reset();

	    MboRemote comMbo = null;

	    // If no active template with the chosen id exists, the set is closed and an application
	    // error is thrown.
	    if (!comSet.isEmpty()) {
	      comMbo = comSet.getMbo(0);
	    } else {
	      comSet.close();
	      throw new MXApplicationException("scheduler", "noPwresetComm");
	    }
	    String smtpHost = MXServer.getMXServer().getConfig().getProperty("mail.smtp.host");
	    // A missing or whitespace-only SMTP host closes the template set and raises an error
	    // instead of sending.
	    if ((smtpHost != null) && (smtpHost.trim().length() != 0)) {
	    	
	    	// find to email from scenario, for now assume first scenario only
	    	MboSetRemote scenarioSet = project.getMboSet("projectscenario");
	    	scenarioSet.reset();
	    	MboRemote scenarioMbo = scenarioSet.getMbo(0); 
	    	String sendTo = scenarioMbo.getString("toemailaddr");
	    	String scenarioName = scenarioMbo.getString("scenarioname");
	    	String scheduleName = project.getString("name");
	    	
	    	// resolve the message, then fill in the message format arguments
	      SqlFormat sqfM = new SqlFormat(userInfo, comMbo.getString("message").replace("'", "''"));
	      sqfM.setIgnoreUnresolved(true);
	      // The resolved text is then used as a MessageFormat pattern, so its {0}, {1} and {2}
	      // placeholders survive for the step below.
	      String message = sqfM.resolveContent();
	      // The dates are formatted in the run-as user's locale and time zone.
	      String startDateString = MXFormat.dateTimeToString(startDate, userInfo.getLocale(), userInfo.getTimeZone());
	      String endDateString = MXFormat.dateTimeToString(endDate, userInfo.getLocale(), userInfo.getTimeZone());
	      // {0} joins three values with spaces: the first skdodmapp record's description, the
	      // scenario name and the project name. For example, "Plan" + "S1" + "P1" gives "Plan S1
	      // P1". {1} and {2} are the start and end times.
	      String[] args = {project.getMboSet("skdodmapp").getMbo(0).getString("description")+ " "+scenarioName+" "+scheduleName,startDateString,endDateString};
	      MessageFormat fmt = new MessageFormat(message);
	      
		  message = fmt.format(args);
		  
		  // subject
		  sqfM = new SqlFormat(userInfo, comMbo.getString("subject").replace("'", "''"));
		  sqfM.setIgnoreUnresolved(true);
		  String subject = sqfM.resolveContent();
		  
		  MessageFormat fmt1 = new MessageFormat(subject);
		  // The subject is filled from the same three arguments as the message body.
		  subject = fmt1.format(args);
	      
	      // The sender address comes from the template's sendfrom field.
	      MXServer.sendEMail(sendTo, comMbo.getString("sendfrom"), subject, message);
	      comSet.close();
	    } else {
	      comSet.close();
	      throw new MXApplicationException("signature", "ACHostNull");
	    }
	}   
	
}
