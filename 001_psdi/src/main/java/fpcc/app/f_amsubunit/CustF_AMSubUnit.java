/*
 * Business object for an asset sub-unit. SUBUNIT and DESCRIPTION lock once the record exists, an
 * add under an ASSET owner copies its ASSETNUM, and saving a new sub-unit first creates F_AMMI
 * children from the matching F_BD_MI base rows.
 */
package fpcc.app.f_amsubunit;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_AMSubUnit extends CustomMbo implements CustF_AMSubUnitRemote {

	private static final long serialVersionUID = 1L;
	private static final String[] readOnlyField = { "SUBUNIT",
			"DESCRIPTION" };

	public CustF_AMSubUnit(MboSet ms) throws MXException, RemoteException{
		super(ms);
	}

	@Override
	public void init() throws MXException {
		setFieldFlag(readOnlyField, READONLY, !toBeAdded());
		super.init();
	}
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner=getOwner();
		try {
			if(owner !=null && owner.isBasedOn("ASSET")){
				setValue("ASSETNUM", owner.getString("ASSETNUM"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}		
	/**
	 * 保存时，取得基础数据主数据，插入到该设备的明细中去。
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		
		// Only a new record seeds children, so later saves add no duplicates. Base rows match on
		// the asset's CLASSSTRUCTUREID and this SUBUNIT.
		if(isNew()){
			SqlFormat sqf = new SqlFormat("CLASSSTRUCTUREID=:1 and SUBUNIT=:2");
			sqf.setString(1, getString("ASSET.CLASSSTRUCTUREID"));
			sqf.setString(2, getString("SUBUNIT"));
			MboSetRemote sets=getMboSet("$F_BD_MI", "F_BD_MI", sqf.format());
			if(!sets.isEmpty()){
				MboSetRemote misets=getMboSet("F_AMMI");
				
				for( int i=0;i< sets.count() ; i++){
					MboRemote bdmi =sets.getMbo(i);
					MboRemote mi= misets.add();
					// NOVALIDATION copies MI without running its field validation.
					mi.setValue("MI", bdmi.getString("MI"), NOVALIDATION);
				}
			}
		}
		super.save();
	}
}
