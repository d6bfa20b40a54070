/*
 * Handles a team member's display name, related to active PERSON rows by displayname. On each load
 * it shows PLUSGTEAMMEMBER's name, falling back to membername. validate does nothing, and action
 * sets TEAMMEMBER from the first matching person or clears it.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTeamMemberName extends MAXTableDomain
{
	public PlusGFldTeamMemberName(MboValue mbv)
	{
		super(mbv);
		String attrName = getMboValue().getAttributeName();
		String synrel = "displayname=:" + attrName
				+ " and status in (select value from synonymdomain "
				+ "where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
		setRelationship("PERSON", synrel);
		setErrorMessage("person", "InvalidPerson");

		String tgtatt[] =
		{ attrName };
		String srcatt[] =
		{ "displayname" };
		
		setLookupKeyMapInOrder(tgtatt, srcatt);
		
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{

		MboValue pgtlNameMv = getMboValue();
		// This runs for every record without calling super.initValue, overwriting the loaded value
		// each time.
		pgtlNameMv.setValue(pgtlNameMv.getMbo().getString(
				"PLUSGTEAMMEMBER.displayname"), 11L);
		// When no team member person resolves, the stored membername is shown.
		if (pgtlNameMv.isNull())
			pgtlNameMv.setValue(
					pgtlNameMv.getMbo().getString("membername"),
					11L);
	}

	/**
	 * The empty body means a name matching no active person passes, and action then clears
	 * TEAMMEMBER.
	 */
	public void validate() throws MXException, RemoteException
	{
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote parent = getMboValue().getMbo();

		MboSetRemote mboSet = getMboSet();

		if (!getMboValue().isNull() && !mboSet.isEmpty())
		{
			MboRemote person = null;

			// take the first matching person record
			person = mboSet.getMbo(0);

			parent.setValue("TEAMMEMBER", person.getString("personid"),
					11L);
		}
		else
		{

			parent.setValueNull("TEAMMEMBER", 11L);

		}
	}
}
