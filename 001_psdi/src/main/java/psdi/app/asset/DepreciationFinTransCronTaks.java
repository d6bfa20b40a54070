/*
 * Scheduled task that, on each run, opens a log destination, asks every depreciation schedule
 * flagged with creategltrans=1 to generate its financial transaction, then closes the log.
 * cronAction sets the order: createLogFile first, checkAllDepScheds next, and closeLogFile last in
 * a finally block. Checked exceptions from each step are caught and printed, so a failure in one
 * step does not stop the next. The logWriter and isSystem fields are shared state: createLogFile
 * sets them, and closeLogFile and writeLog read them.
 */
package psdi.app.asset;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;

import psdi.mbo.MboSetEnumeration;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class DepreciationFinTransCronTaks extends SimpleCronTask
{
    public DepreciationFinTransCronTaks()
    {
        super();
    }

    public void cronAction()
{
    try {
        // Opening the log is best-effort: an exception here is only printed, logWriter keeps its
        // prior value, and the schedule pass still runs.
        try
        {
            createLogFile();
        } catch (Exception e) {
	System.out.println(e.getMessage());
        }

	try
	{
	    checkAllDepScheds();
	} catch (RemoteException e)
    {
	    e.printStackTrace();
	} catch (MXException e)
    {
	    e.printStackTrace();
	}		    
    } finally {
    
        // Closing runs whether or not the pass threw; closeLogFile returns at once when no writer
        // was opened.
        try
        {
 	    closeLogFile();
        } catch (Exception e) {
	    e.printStackTrace();
        }
    }
}
    
    private void checkAllDepScheds() throws RemoteException, MXException
    {
	DepSchedSetRemote depSchedSet = null;

	try
	{
	    // Selects only schedules with creategltrans=1 whose depreciationnum still has a row in the
	    // depreciation table.
	    SqlFormat sqf = new SqlFormat(getRunasUserInfo(),"creategltrans=1 and depreciationnum in (select d.depreciationnum from depreciation d)");
	    depSchedSet = (DepSchedSetRemote) MXServer.getMXServer().getMboSet("DEPSCHED", getRunasUserInfo());
	    depSchedSet.setWhere(sqf.format());
	    // reset applies the new where clause, so the set is fetched with the filter.
	    depSchedSet.reset();

	    if (depSchedSet.isEmpty())
		    return;

	    MboSetEnumeration depSchedSetEnum = new MboSetEnumeration(depSchedSet);
	    while (depSchedSetEnum.hasMoreElements())
	    {
		DepSchedRemote depSched = (DepSchedRemote) depSchedSetEnum.nextElement();
		// Each schedule generates its own transaction; an MXException from any one is caught below
		// and ends the loop for the remaining schedules.
		depSched.generateDepreciationFinTransaction();
	    }
	} catch (MXException mxe)
	{
	    mxe.printStackTrace();
	} finally
	{
	    // The set is closed on every exit path, including the early return for an empty set.
	    if (depSchedSet != null)
		depSchedSet.close();
	}
    }

    // log file output: "stdout", "stderr" or a file path
    private String logFilePath = null;
    private PrintStream logWriter = null;
    private boolean isSystem = true;
    private MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.ASSET");

    private void createLogFile() throws Exception
    {
	if (logFilePath.equalsIgnoreCase("stdout"))
	{
	    logWriter = System.out;
	} else if (logFilePath.equalsIgnoreCase("stderr"))
	{
		logWriter = System.err;
	}
	else
	{
	    // isSystem is cleared before the stream opens, so closeLogFile closes only a file opened
	    // here and never System.out or System.err.
	    isSystem = false;
	    // The true argument opens the file in append mode, so output from earlier runs is kept.
	    logWriter = new PrintStream(new FileOutputStream(logFilePath, true));
		if (myLogger.isDebugEnabled())
	    	myLogger.debug("preparelogfile" + logWriter);
	}
    }

    private void closeLogFile() throws Exception
    {
	if (logWriter == null)
	    return;

	logWriter.println("");
	logWriter.flush();

	if (isSystem == false)
	    logWriter.close();
    }

    private void writeLog(String msg) throws Exception
    {
	if (logWriter == null)
	    return;

	logWriter.println(msg);
	logWriter.flush();
    }
    

}
