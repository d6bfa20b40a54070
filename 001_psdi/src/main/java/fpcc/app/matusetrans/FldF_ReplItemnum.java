/*
 * Lookup for the replacement item number, whose source table, key mapping and filter depend on
 * F_SUBUNIT and F_MI. Validation first rebuilds this setup through getList, so a value is checked
 * against the same source the list shows. With no subunit, the lookup uses all F_AMMI rows in the
 * orgid. With a subunit but no MI, it uses F_AMSUBUNIT rows for the owner's asset and subunit.
 * With both, it uses F_AMMI rows for the asset, subunit and mi.
 */
package fpcc.app.matusetrans;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_ReplItemnum extends MAXTableDomain
{
	public FldF_ReplItemnum(MboValue ownervalue)
	{
		super(ownervalue);
	}

	public void validate() throws MXException, RemoteException
	{
		// Called here only to set the relationship, key map and criteria that the inherited
		// validate relies on.
		getList();
		super.validate();
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		if(getMboValue("F_SUBUNIT").isNull()){

			// List criteria are cleared in this branch.
			setListCriteria("");
			setRelationship("F_AMMI", "orgid=:orgid");
			String[] lookupKeys = { "f_replitemnum", "f_ammiid", "F_REPLMANU", "F_REPLSER" };
			String[] targetAttrs = { "itemnum", "f_ammiid", "manufacturer", "ser" };
			setLookupKeyMapInOrder(lookupKeys, targetAttrs);

		} else if(getMboValue("F_MI").isNull()){

			// This mapping has no f_ammiid pair, so choosing a subunit row does not set that
			// field.
			setRelationship("F_AMSUBUNIT", "orgid=:orgid");
			String[] lookupKeys = { "f_replitemnum",  "F_REPLMANU", "F_REPLSER" };
			String[] targetAttrs = { "itemnum", "manufacturer", "ser" };
			setLookupKeyMapInOrder(lookupKeys, targetAttrs);

			String subunit = getMboValue("F_SUBUNIT").getString();
			String assetnum = getMboValue().getMbo().getOwner().getString("ASSETNUM");
			setListCriteria("assetnum='" + assetnum.replace("'", "''") + "' and subunit='" + subunit.replace("'", "''") + "'");			

		} else {

			// Uses the same source and mapping as the no-subunit branch, but the criteria narrow
			// the rows to one asset, subunit and mi, with quotes doubled.
			setRelationship("F_AMMI", "orgid=:orgid");
			String[] lookupKeys = { "f_replitemnum", "f_ammiid", "F_REPLMANU", "F_REPLSER" };
			String[] targetAttrs = { "itemnum", "f_ammiid", "manufacturer", "ser" };
			setLookupKeyMapInOrder(lookupKeys, targetAttrs);

			String assetnum = getMboValue().getMbo().getOwner().getString("ASSETNUM");
			String subunit = getMboValue("F_SUBUNIT").getString();
			String mi = getMboValue("F_MI").getString();
			setListCriteria("assetnum='" + assetnum.replace("'", "''") + "' and subunit='" + subunit.replace("'", "''") + "' and mi='" + mi.replace("'", "''") + "'");			
		}

		return super.getList();
	}
}
