/*
 * Requires a PO line number to be unique among the lines of its set, comparing without case and
 * skipping the line itself. When the number changes, it carries the new number to two places: the
 * linked requisition line (found by the previous number on the same PO and site) and every
 * spec-class row of the line.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPOLinePOLineNum extends MboValueAdapter
{

	public FldPOLinePOLineNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote poLineRemote = getMboValue().getMbo();
		MboSetRemote poLineSetRemote = poLineRemote.getThisMboSet();
		// With a query-by-example filter, the check runs against the set returned by
		// setDBPOLineSet instead.
		if(poLineSetRemote.hasQbe())
			poLineSetRemote = ((POLineSet)poLineSetRemote).setDBPOLineSet(poLineRemote);
		String poLineNum = getMboValue().getString();

		boolean interactive = poLineRemote.getUserInfo().isInteractive();
		boolean deletedMIF = false;
		MboRemote pol;
		for(int i = 0; (pol = poLineSetRemote.getMbo(i)) != null; i++)
		{
			// For non-interactive callers the first line marked for deletion stops the scan and
			// skips the propagation below, so lines after it are not checked.
			if(!interactive && pol.toBeDeleted())
			{
				deletedMIF = true;
				break;
			}
			if(pol != poLineRemote && pol.getString("polinenum").equalsIgnoreCase(poLineNum))
				throw new MXApplicationException("po", "sameLineNumber");
		}

		if(deletedMIF)
			return;
		String prePOLineNum = getMboValue().getPreviousValue().toString();
		if(!prePOLineNum.equalsIgnoreCase(poLineNum))
		{
			SqlFormat sqlf = new SqlFormat(poLineRemote, "ponum=:ponum and polinenum=:1 and positeid=:siteid");
			sqlf.setObject(1, "POLINE", "POLINENUM", prePOLineNum);
			MboRemote prLine = poLineRemote.getMboSet("$getPRLine", "PRLINE", sqlf.format()).getMbo(0);
			if(prLine != null && !prLine.getString("polinenum").equals(poLineNum))
				prLine.setValue("polinenum", poLineNum, NOACCESSCHECK);
			MboSetRemote poSpecSetRemote = poLineRemote.getMboSet("POLINESPECCLASS");
			if(poSpecSetRemote != null && !poSpecSetRemote.isEmpty())
			{
				for(int i = 0; (pol = poSpecSetRemote.getMbo(i)) != null; i++)
					pol.setValue("REFOBJECTLINENUM", poLineNum, NOACCESSCHECK);
			}
		}
	}
}
