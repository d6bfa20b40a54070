package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Item number lookup whose allowed item types depend on the current app. The field object keeps
 * the value it held when it was built. Before a new value is applied, spare parts that pointed at
 * that old item have F_SPAREPART_ITEMNUM cleared.
 */
public class FldItemNum extends MAXTableDomain {
	String oldItemnum = "";
    public FldItemNum(MboValue mbv) throws RemoteException {
        super(mbv);
        String attname = this.getMboValue().getAttributeName();
        String app = this.getMboValue().getMbo().getThisMboSet().getApp();
        // A null app is treated as an unknown app, which falls through to the ITEM-only list.
        if(app == null) {
            app = "";
        }

        this.setRelationship("ITEM", "itemnum = :" + attname);
        if("FPCCASSCAL".equals(app)) {
            this.setListCriteria("ITEMTYPE=\'TOOL\' AND F_BRANDMODULE is not null ");
        } else if("ASSETTOOL".equals(app)) {
            this.setListCriteria("ITEMTYPE=\'TOOL\' or ITEMTYPE=\'ITEM\' ");
        } else {
            this.setListCriteria("ITEMTYPE=\'ITEM\' ");
        }

        String[] keys = new String[]{attname};
        String[] maps = new String[]{"itemnum"};
        this.setLookupKeyMapInOrder(keys, maps);
        try {
			// If this read fails, oldItemnum stays empty and action skips clearing spare parts.
			oldItemnum = this.getMboValue().getString();
		} catch (MXException e) {
			e.printStackTrace();
		}
    }

  
	public void action() throws MXException, RemoteException {
		if(!oldItemnum.equals("")){
			MboSetRemote spartSets= getMboValue().getMbo().getMboSet("$SPART", "SPAREPART", "F_SPAREPART_ITEMNUM='"+quoteLiteral(oldItemnum)+"'");
			if(!spartSets.isEmpty()){
				for(int i=0;i<spartSets.count();i++){
					MboRemote spart=spartSets.getMbo(i);
					spart.setValueNull("F_SPAREPART_ITEMNUM");
				}
			}
			// Reset after one clearing, so later changes through the same field object do not
			// search for the old item again.
			oldItemnum="";
		}
		super.action();
	}

	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}

}
