/*
 * Spare-part set that builds CustSparePart records and restricts adding. A row may be added only
 * under an item, an asset or an F_AMMI record, and never under an item that is rotating.
 */
package cpc.app.sparepart;

import cpc.app.f_ammi.CustF_AMMIRemote;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.SparePartSet;
import psdi.app.item.ItemRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustSparePartSet extends SparePartSet {

	private static final long serialVersionUID = 1L;

	public CustSparePartSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustSparePart(ms);
	}

	public void canAdd() throws MXException {
		try {
			MboRemote mr_owner = getOwner();
			// The owner rule mirrors CustSparePart.canDelete: with no owner, or any other owner
			// type, adding fails with sparePartNoAdd.
			if(mr_owner == null || !(mr_owner instanceof ItemRemote || mr_owner instanceof AssetRemote || mr_owner instanceof CustF_AMMIRemote)) {
				throw new MXApplicationException("asset", "sparePartNoAdd");
			}
			else
				if((mr_owner instanceof ItemRemote) && ((ItemRemote)mr_owner).isRotating()) {
					throw new MXApplicationException("asset", "sparePartNoAddRotating");
				}
		}
		catch(RemoteException re) { }
	}
	
}
