/*
 * Stand-in for the maintenance host's ticket record (service requests, incidents and problems share
 * the TICKET table, told apart by CLASS): its status, its "edit history" mode, the solution made
 * from it and the set of similar tickets. The host's template application and status effects are
 * not rebuilt.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class Ticket extends StatefulMbo implements TicketRemote
{
	private boolean editHistory;

	public Ticket(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return getName() + "STATUS";
	}

	public void editHistory() throws MXException, RemoteException
	{
		editHistory = true;
	}

	public boolean isTicketInEditHist() throws MXException, RemoteException
	{
		return editHistory;
	}

	/** The site of the work that the ticket starts: its own. */
	public String findTkSite() throws MXException, RemoteException
	{
		return getString("siteid");
	}

	public String getWOClassDescription(String woClass) throws MXException, RemoteException
	{
		return TicketWOUtility.getSynonymDescription(this, "WOCLASS", woClass);
	}

	/** A new SOLUTION with the ticket's description (saved with its set by the caller). */
	public MboRemote createSolution() throws MXException, RemoteException
	{
		MboRemote solution = MXServer.getMXServer().getMboSet("SOLUTION", getUserInfo()).add();
		solution.setValue("description", getString("description"), NOACCESSCHECK);
		return solution;
	}

	/** A set of the tickets of the same object, for the caller to narrow. */
	public MboSetRemote similarTickets() throws MXException, RemoteException
	{
		return MXServer.getMXServer().getMboSet(getName(), getUserInfo());
	}

	/** The template's values into the ticket; the stand-in applies none. */
	public void applyTemplate(MboRemote template) throws MXException, RemoteException
	{
	}

	/** The ticket's asset site and organisation (ASSETSITEID, ASSETORGID): its asset's, else its location's. */
	public void applyAssetLoc() throws MXException, RemoteException
	{
		MboRemote assetLoc = getMboSet("ASSET").getMbo(0);
		if (assetLoc == null)
			assetLoc = getMboSet("LOCATION").getMbo(0);
		if (assetLoc == null)
			return;
		setValue("assetsiteid", assetLoc.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("assetorgid", assetLoc.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The ticket's GL account merged from its asset's and location's: the ticket's own (GLACCOUNT). */
	public String calcGLAccount() throws MXException, RemoteException
	{
		return getString("glaccount");
	}

	/** The first ticket of the chain this one was made from (ORIGRECORDID of the same class), or this one. */
	public MboRemote getTopOriginator() throws MXException, RemoteException
	{
		MboRemote top = this;
		for (int depth = 0; depth < 20 && !top.isNull("origrecordid"); depth++)
		{
			MboRemote orig = top.getMboSet("$ORIGINATOR", getName(), "ticketid = :origrecordid").getMbo(0);
			if (orig == null)
				break;
			top = orig;
		}
		return top;
	}

	/** Whether the primary multi-asset record is made even where the host would skip it: no. */
	public boolean getDontSkipCreatePrimaryMALCI() throws MXException, RemoteException
	{
		return false;
	}

	/** The ticket's asset and location onto its multi-asset record. */
	public void copyTicketFieldsToMultiAsset(psdi.app.workorder.MultiAssetLocCIRemote multiAsset) throws MXException, RemoteException
	{
		multiAsset.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
		multiAsset.setValue("location", getString("location"), NOACCESSCHECK);
	}

	/** Linear assets (start and end measures) are not rebuilt: nothing to clear or lock. */
	public void clearLinearAssetFields(psdi.app.workorder.MultiAssetLocCIRemote multiAsset) throws MXException, RemoteException
	{
	}

	public void setLinearAssetFieldsReadOnly(psdi.app.workorder.MultiAssetLocCIRemote multiAsset, boolean readOnly) throws MXException, RemoteException
	{
	}

	/** Changes the ticket to the status of its list (TKSTATUS) whose internal value is the one given. */
	public void tkChangeMaxStatus(String maxStatus) throws MXException, RemoteException
	{
		changeStatus(getTranslator().toExternalDefaultValue(getStatusListName(), maxStatus, this), psdi.server.MXServer.getMXServer().getDate(), "");
	}
}
