/*
 * Stand-in for the maintenance host's purchase order record.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PO extends StatefulMbo implements PORemote
{
	public PO(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "POSTATUS";
	}

	/** A PO line made from a PR line: item, description, quantity, unit cost and the PR reference. */
	public MboRemote createPOLineFromPR(MboRemote prLine, MboRemote pr, MboSetRemote poLines) throws MXException, RemoteException
	{
		MboRemote poLine = poLines.add();
		for (String attr : new String[] { "itemnum", "description", "orderqty", "unitcost" })
			poLine.setValue(attr, prLine.getString(attr), NOACCESSCHECK);
		poLine.setValue("prnum", pr.getString("prnum"), NOACCESSCHECK);
		poLine.setValue("prlinenum", prLine.getString("prlinenum"), NOACCESSCHECK);
		return poLine;
	}
}
