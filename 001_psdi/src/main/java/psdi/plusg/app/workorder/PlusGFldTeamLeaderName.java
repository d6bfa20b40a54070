/*
 * Handles a team leader's display name, related to PERSON rows with that displayname whose status
 * maps to ACTIVE in PERSONSTATUS. On load it shows PLUSGTEAMLEAD's name, falling back to the
 * stored PLUSGTEAMLDNAME. validate does nothing, and action sets PLUSGTEAMLEADID from the first
 * matching person or clears it.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTeamLeaderName extends MAXTableDomain
{
	public PlusGFldTeamLeaderName(MboValue mbv) throws RemoteException,
			MXException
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
		// super.initValue is not called, and records not based on PLUSGIMPROVE keep their value
		// unchanged.
		MboValue pgtlNameMv = getMboValue();

		if (getMboValue().getMbo().isBasedOn("PLUSGIMPROVE"))
		{
			pgtlNameMv.setValue( 
					pgtlNameMv.getMbo().getString("PLUSGTEAMLEAD.displayname"),
					11L);
			
			// When no team lead person resolves, the stored name is shown instead.
			if (pgtlNameMv.isNull())
				pgtlNameMv.setValue(
						pgtlNameMv.getMbo().getString("PLUSGTEAMLDNAME"),
						11L);
		}
	}

	/**
	 * The empty body means an unmatched name raises no InvalidPerson here; action then just clears
	 * PLUSGTEAMLEADID.
	 */
	@Override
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

			parent.setValue("PLUSGTEAMLEADID", person.getString("personid"),
					11L);
		}
		else
		{

			parent.setValueNull("PLUSGTEAMLEADID", 11L);

		}
	}
}
