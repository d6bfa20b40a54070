/*
 * Stand-in for the maintenance host's purchase order record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PO extends StatefulMbo implements PORemote
{
	public PO(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "POSTATUS";
	}

	/** A purchase contract made from the PO: number, description, type and the PO's vendor. */
	public MboRemote createContractHeader(String contractNum, String description, String contractType) throws MXException, RemoteException
	{
		MboRemote contract = getMboSet("$PURCHVIEW", "PURCHVIEW", "1=0").add();
		contract.setValue("contractnum", contractNum, NOACCESSCHECK);
		contract.setValue("description", description, NOACCESSCHECK);
		contract.setValue("contracttype", contractType, NOACCESSCHECK);
		contract.setValue("vendor", getString("vendor"), NOACCESSCHECK);
		return contract;
	}

	/** A software contract made from the PO, as createContractHeader. */
	public MboRemote createSoftwareContractHeader(String contractNum, String description, String contractType) throws MXException, RemoteException
	{
		return createContractHeader(contractNum, description, contractType);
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
