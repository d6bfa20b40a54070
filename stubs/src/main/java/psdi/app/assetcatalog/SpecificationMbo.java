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
}
