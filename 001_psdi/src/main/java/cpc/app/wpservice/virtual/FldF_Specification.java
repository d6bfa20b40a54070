/*
 * Fills a non-persistent specification field when its record loads. The text comes from the item
 * found through F_EOSITEM (in ITEM for service lines, otherwise F_SELFITEM). It is replaced by the
 * EOS item's specification whenever DBUtil finds one for the work order's F_EOSNUM and WOLO1.
 */
package cpc.app.wpservice.virtual;

import cpc.app.util.DBUtil;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Specification extends MboValueAdapter {

	public FldF_Specification(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {

		super.initValue();

		MboValue mbovalue = getMboValue();
		MboRemote mbo = mbovalue.getMbo();
		String fSpec = "";

		// The line type decides which object the item is looked up in
		String fServiceType = mbo.getString("LINETYPE");
		String objectName = "F_SELFITEM";
		if ("SERVICEITEM".equals(fServiceType)) {
			objectName = "ITEM";
		}

		// Only the first matching item is read; with no match the specification stays empty.
		MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$F_ITEM_SELFITEM", objectName,
				"ITEMNUM=:F_EOSITEM");
                if (!itemSet.isEmpty()) {
                        MboRemote item =itemSet.getMbo(0);
                        fSpec = item.getString("F_SPECIFICATION");
                }

                // The work order is the owner when this row is loaded under one, otherwise the
                // first record of the WORKORDER relationship.
                MboRemote wo=mbo.getOwner();
                if(!(wo instanceof CustPlusGWO)){
                        MboSetRemote woMboRemoteSet =mbo.getMboSet("WORKORDER");
                        wo=woMboRemoteSet.getMbo(0);
                        
                }
                String eosnum=wo.getString("F_EOSNUM");
                String wolo1 = wo.getString("WOLO1");
		MboRemote eOSItem = DBUtil.getEOSItem(getMboValue().getMbo(), fServiceType, getMboValue("F_EOSITEM").getString(),
				eosnum, wolo1);
		if (eOSItem != null) {
			fSpec = eOSItem.getString("F_SPECIFICATION");
		}

		mbovalue.setValue(fSpec, 11L);
	}
}
