package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * Hand-over revision record; like the entry revision it has no status, so the status hooks return
 * null or an empty list name.
 */
public class PlusGShiftLogHandOverRev extends StatefulMbo implements PlusGShiftLogHandOverRevRemote
{
	
	
	/**
	 * List of fields to make read only after the initial save
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS =
	{
		""
	};
	/**
	 * List of fields that should not be copied if the STATUS field is being
	 * duplicated.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS =
	{
	};
	
	public PlusGShiftLogHandOverRev(MboSet ms) throws RemoteException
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
	
	
	public void init() throws MXException
	{
		super.init();
		
	}
}
