package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.common.condition.MaxCondition;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Cron task that reads AMOC alerts for assets and stores them as meter readings.
 */
public class AMOCAlertsCronTask extends SimpleCronTask {
    /**
     * Only declared here; nothing in this class reads it.
     */
    boolean stopOnError = true;
	
    //
    // Static Class Cached variables
    //

    // Cron Task parameters 
    private static CrontaskParamInfo[] params = null;

    private String qualifiedInstanceName = null;
    
    /* set up logging */
    protected static final MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.integration");
	
    static {
	// The array size must match the parameters set below. getParameters returns this one static
	// array to every instance.
	params = new CrontaskParamInfo[2];
	
	// Add the class parameters
	params[0] = new CrontaskParamInfo();
	params[0].setName("ASSETS_TO_PROCESS_CONDITION");
	
	params[1] = new CrontaskParamInfo();
	params[1].setName("AMOC_ATTRIBUTE_TO_METERNAME");	
    }

    /**
     * Method Name: start
     * Create and invoke the action class.
     *
     * This method is called by CrontaskContainer for a Simple CronTask.
     *
     */
    public void start () {
	 // Invoke Simple CronTask cronAction entry point
	 try {
	    // Exceptions are logged here and not rethrown to the container.
	    cronAction();  
	 } catch (Exception ex) {
	    if (integrationLogger.isErrorEnabled()) {
	       integrationLogger.error(ex.getMessage(), ex);
	    }
	 }
	
    }
    
	/**
	 * cronAction
	 * Reads the crontask parameters and processes the AMOC alerts for the selected assets.
	 */
	public void cronAction()  {
		try {
			integrationLogger.info("cronAction start for AMOC Alerts crontask " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());

			String amocToMetername = null;
			// Default asset filter. It is kept when ASSETS_TO_PROCESS_CONDITION is blank or names
			// a condition whose expression is empty.
			String assetCondition = "deviceid is not null";

			// Get the AMOC attrinbute to METERNAME mapping.  If none exists, quit
			amocToMetername = getParamAsString("AMOC_ATTRIBUTE_TO_METERNAME");

			if (amocToMetername == null || amocToMetername.trim().equals("")) {
				integrationLogger.info("cronAction AMOC Alerts crontask missing paramater value for AMOC_ATTRIBUTE_TO_METERNAME " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());
				return;
			}
			
			// Entries are separated by ';' and each is expected as attribute=meter. For example
			// "temp=TEMPMTR;press=PRESMTR" gives two entries. The processor ignores entries
			// without '='.
			String amocMeterNameItems[] = amocToMetername.split(";");
			List<String> amocToMeterName = new ArrayList<String>(Arrays.asList(amocMeterNameItems));
			
			// Get the condition if it exists
			String condition = getParamAsString("ASSETS_TO_PROCESS_CONDITION");
			
			// create the new AMOCAlertProcessor 
			AMOCAlertsProcessor processor = new AMOCAlertsProcessor();
			
			// Get the processing asset where asset condition
			if (condition != null && !condition.equals("")) {
				// The parameter holds a condition name, not SQL. The condition's expression
				// becomes the asset where clause.
				MaxCondition maxCondition = MXServer.getMXServer().getConditionCache().get(condition);
			
				if (maxCondition.getExpression() != null && !maxCondition.getExpression().trim().equals("")) {
					assetCondition = maxCondition.getExpression();
				}
			}
			
			// The last run date limits the request to alerts since the previous run. A null date
			// requests all alerts.
			processor.processAMOCAlerts(assetCondition, amocToMeterName, getLastRunDate());
		} catch (Exception e) {
			integrationLogger.error(e.getMessage(), e);
		} finally {
			try {
				// The end message is logged on every exit, including the early return when the
				// mapping is missing.
				integrationLogger.info("cronAction end for AMOC Alerts crontask " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());
			} catch (java.rmi.RemoteException e) {
				integrationLogger.error(e.getMessage(), e);
			}
		}//end try
	} // end method	
    /**
     * getParameters
     *
     * Return the CronTask parameter info.
     *
     * @returns CrontaskParamInfo[]
     */
    public CrontaskParamInfo[] getParameters() throws MXException, java.rmi.RemoteException {

        return params;

    }
 
    /**
     * Method setCrontaskInstance.
     * @param inst
     */
    public void setCrontaskInstance( CrontaskInstanceRemote inst )
    {
        try {
            super.setCrontaskInstance( inst );
    
            // Used only in log messages. If this step fails, the name stays null in those
            // messages.
            qualifiedInstanceName = inst.getString( "crontaskname" ) + "." + inst.getString( "instancename" );
        } catch ( Exception ex ) {
            integrationLogger.error( ex.getMessage(), ex );
        }
    }
    
    public MboRemote getParameterValidationMbo( CrontaskInstanceRemote instance )
        throws MXException, RemoteException
    {
        return null;
    }
 
    
} // end class
