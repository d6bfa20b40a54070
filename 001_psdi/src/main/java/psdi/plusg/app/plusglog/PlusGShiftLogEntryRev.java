package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * Revision record of a log entry; it has no status, so the status hooks return null or an empty
 * list name.
 */
public class PlusGShiftLogEntryRev extends StatefulMbo implements PlusGShiftLogEntryRevRemote
{
	
	
	/**
	 * List of fields to make read only after the initial save
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS =
	{
		"siteid"
	};
	/**
	 * List of fields that should not be copied if the STATUS field is being
	 * duplicated.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS =
	{
	};
	
	public PlusGShiftLogEntryRev(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		//We have no status so there is no need to implement a status handler
		return null;
	}
	
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		//We have no status history to maintain, so return null
		return null;
	}
	
	public String getStatusListName()
	{
		//We use no status here.
		return "";
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
	}
	
	/**
	 * Stores the original entry, its log and the carryover flag, then saves the revision at once,
	 * so callers need no separate save.
	 */
	public void createRev4Carryover(String orgShfLgEtryId, String orgShfLogID, boolean carryover) throws RemoteException, MXException
	{
		// Store the original entry, the original log and the carryover flag
		
		this.setValue("ORGSHFTLOGENTRYID", orgShfLgEtryId);
		
		this.setValue("PLUSGSHIFTLOGID", orgShfLogID);
		
		this.setValue("carryover", carryover);
		
		// Save right away
		this.getThisMboSet().save();
		
	}
	
	public void init() throws MXException
	{
		super.init();
		
	}
}
