/*
 * Field class for a regulation id on an item regulation row. Its lookup offers only active
 * regulations that apply to items or are generic. validate refuses a regulation already listed for
 * the item, and one whose applies-to value is neither generic nor item. action clears the numeric
 * plusgregulationid when the id is emptied, and setValueFromLookup copies plusgregulationid from
 * the chosen regulation.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFldRegIDItemReg extends MAXTableDomain
{
	/**
	 * Builds the lookup filter from internal values. ACTIVE, ITEM and GENERIC are translated to
	 * their external synonym lists so the query matches the stored domain values.
	 */
	private String getSelectionCriteria() throws MXException
	{
		String status = "ACTIVE";
		String appliesTo1 = "ITEM", appliesTo2 = "GENERIC";
		return "status in (" + getTranslator().toExternalList( "PLUSGREGSTATUS", status) + ") and " + "appliesto in (" + getTranslator().toExternalList( "PLUSGREGAPPLIESTO", new String[]{appliesTo1, appliesTo2}) + ")";
	}

	public PlusGFldRegIDItemReg(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("PLUSGREGULATION", "regulationid = :" + getMboValue().getAttributeName());
		setListCriteria(getSelectionCriteria());
		setLookupKeyMapInOrder(new String[]
		{ "regulationid" }, new String[]
		{ "regulationid" });
	}

	public void validate() throws MXException, RemoteException
	{
		MboValue parentMboValue = getMboValue();
		Mbo mbo = parentMboValue.getMbo();
		// Scans the owning item's regulation rows for ones whose regulationid equals the value
		// being validated.
		MboSetRemote regSet = mbo.getOwner().getMboSet("PLUSGITEMREG");

		boolean presentInList = false;
		for (int i = 0; i < regSet.getSize(); i++)
		{
			MboRemote m = regSet.getMbo(i);
			String key = m.getString("regulationid");
			if (key.equals(parentMboValue.getString()))
			{
				// The error is raised only on a match that follows an earlier new matching row. A
				// saved match does not set presentInList.
				if (presentInList)
				{
					// A new row carrying the flag that copyRegulations sets is deleted from its
					// set before the error, so a failed bulk copy does not leave it behind.
					if (mbo.isNew() && mbo.isFlagSet(1048576L))
					{
						mbo.getThisMboSet().deleteAndRemove(getMboValue().getMbo());
					}
					throw new MXApplicationException("plusgreg", "regalreadyassocitem");
				}
				else
				{
					if (regSet.getMbo(i).isNew())
					{
						presentInList = true;
					}
				}
			}
		}

		// ***Ensuring we have validated relationship***
		String criteria = "regulationid = :1" + " and " + "status in (" + getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")";
		SqlFormat regulationSqf = new SqlFormat(criteria);
		regulationSqf.setObject(1, "PLUSGITEMREG", "regulationid", getMboValue().getString());
		MboRemote regulationMbo = mbo.getMboSet("$PLUSGREGULATION", "PLUSGREGULATION", regulationSqf.format()).getMbo(0);
		// If no active regulation has this id, the applies-to check is skipped and only the base
		// validation runs.
		if (regulationMbo != null)
		{
			// Internal values are compared ignoring case, so only GENERIC and ITEM pass.
			if (!(getTranslator().toInternalString("PLUSGREGAPPLIESTO", regulationMbo.getString("appliesto")).equalsIgnoreCase("GENERIC"))
					&& !(getTranslator().toInternalString("PLUSGREGAPPLIESTO", regulationMbo.getString("appliesto")).equalsIgnoreCase("Item")))
			{
				throw new MXApplicationException("plusgreg", "regitemonly");
			}
		}
		super.validate();
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue mbv = getMboValue();
		if (mbv.isNull())
		{
			// NOACCESSCHECK lets the numeric key be cleared even when that field is read-only for
			// the user.
			mbv.getMbo().setValueNull("plusgregulationid",NOACCESSCHECK);
		}
	}

	public void setValueFromLookup(MboRemote m) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		try
		{
			// The checkpoint lets a failure while setting either field restore the previous
			// regulation id.
			mbo.getMboValue("regulationid").takeCheckpoint();
			super.setValueFromLookup(m);
			mbo.getMboValue("plusgregulationid").setValue(m.getLong("plusgregulationid"), NOACCESSCHECK);
		}
		catch (MXException mxe)
		{
			mbo.getMboValue("regulationid").rollbackToCheckpoint();
			throw mxe;
		}
	}
}
