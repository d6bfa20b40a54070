/*
 * Scheduled task that runs on each cron run. It reads the mxe.pmoncloud.condition property and,
 * when it is set, passes the condition and the last run date to
 * PMonCloudProcessor.updateNextPredictedFailureDT. Exceptions are logged, not rethrown.
 * setCrontaskInstance records a "crontask.instance" name that is used only in the start and end
 * log lines.
 */
package com.ibm.tivoli.maximo.pmoncloud;

import java.rmi.RemoteException;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PMonCloudPredictionCronTask extends SimpleCronTask
{
	/**
	 * Never assigned in this class, so getParameters reports null.
	 */
	private static CrontaskParamInfo[] params = null;
	
	protected static final MXLogger integrationLogger = 
        MXLoggerFactory.getLogger("maximo.integration");

	boolean stopOnError = true;
	private String qualifiedInstanceName = null;
	
	@Override
	public void start()
	{
		// Runs cronAction at once. cronAction catches its own exceptions, so this catch sees only
		// what escapes it.
		try {
			cronAction();
		} catch (Exception e) {
			if( integrationLogger.isErrorEnabled() ) {
				integrationLogger.error(e.getMessage(), e);
			}
		}
	}
	
	@Override
	public void cronAction()
	{
		try {
			integrationLogger.info("cronAction start for pm on cloud crontask " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());
			
			String condition = MXServer.getMXServer().getProperty("mxe.pmoncloud.condition"); 
			// A null or empty condition skips processing, but the start and end log lines are
			// still written.
			if (condition != null && !condition.equals("")) {
				PMonCloudProcessor processor = new PMonCloudProcessor();
				processor.updateNextPredictedFailureDT(condition, getLastRunDate());
			}

		} catch (Exception e) {
			integrationLogger.error(e.getMessage(), e);
		}
		 finally {
			// getName can throw RemoteException, so the end log line needs its own try.
			try {
				integrationLogger.info("cronAction end for pm on cloud crontask " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());
			} catch (RemoteException e) {
				integrationLogger.error(e.getMessage(), e);
			}
		}
	}
	
	@Override
	public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException {
		// Returning null supplies no validation object for instance parameters.
		return null;
	}
	
	@Override
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		return params;
	}	

	@Override
	public void setCrontaskInstance(CrontaskInstanceRemote inst)
	{
		try {
			super.setCrontaskInstance(inst);
			// For example, crontask PMCRON with instance I1 gives PMCRON.I1. If reading either
			// field fails, the name stays null and the log lines show null.
			qualifiedInstanceName = inst.getString("crontaskname") + "." + inst.getString("instancename");
		}catch (Exception e) {
			integrationLogger.error(e.getMessage(), e);
		}
	}
}
