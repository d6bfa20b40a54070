/*
 * Stand-in for the maintenance host's specification (attribute value) record of a classified
 * record. oldSpecMarkedUnDeleted is the earlier specification row brought back when the record's
 * classification was changed back.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SpecificationMbo extends Mbo implements SpecificationMboRemote
{
	public MboRemote oldSpecMarkedUnDeleted;

	private MboRemote assetAttribute;

	public SpecificationMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The attribute record chosen from a lookup for this specification. */
	public void setAssetAttributeMbo(MboRemote assetAttribute)
	{
		this.assetAttribute = assetAttribute;
	}

	/** Whether a copied value was changed after the copy. */
	protected boolean copyValueChanged;

	/** The use of this specification's attribute of its classification for the owner's object (CLASSUSEWITH, null for none). */
	public MboRemote getClassSpecUseWith(MboRemote owner) throws MXException, RemoteException
	{
		return getClassSpecUseWith(owner, this);
	}

	/** The use of the class specification's attribute for the owner's object (CLASSSPECUSEWITH, null for none). */
	public MboRemote getClassSpecUseWith(MboRemote owner, MboRemote classSpec) throws MXException, RemoteException
	{
		if (owner == null)
			return null;
		SqlFormat sqf = new SqlFormat(this, "classstructureid = :1 and assetattrid = :2 and objectname = :3");
		sqf.setObject(1, "CLASSSPECUSEWITH", "CLASSSTRUCTUREID", classSpec.getString("classstructureid"));
		sqf.setObject(2, "CLASSSPECUSEWITH", "ASSETATTRID", classSpec.getString("assetattrid"));
		sqf.setObject(3, "CLASSSPECUSEWITH", "OBJECTNAME", owner.getName());
		MboSetRemote uses = getMboSet("$classspecusewith", "CLASSSPECUSEWITH", sqf.format());
		return uses.getMbo(0);
	}
}
