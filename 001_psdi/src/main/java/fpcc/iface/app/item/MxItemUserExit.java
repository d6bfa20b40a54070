/*
 * Inbound exit that stores item master data into F_ITEM_INIT instead of letting the integration
 * apply it. An unknown ITEMNUM gets a new F_ITEM_INIT row. A known one has its DESCRIPTION and F_
 * fields overwritten, and the same fields are copied onto the matching ITEM row when there is one.
 * Every call that completes without an error ends by throwing skip_transaction, so the standard
 * inbound processing never handles these records.
 */
package fpcc.iface.app.item;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MxItemUserExit extends UserExit {
	@SuppressWarnings("unused")
	public MxItemUserExit() {

	}
	public StructureData setUserValueIn(StructureData sd1, StructureData sd2)   throws MXException, RemoteException {
		System.out.println("MxItemUserExit start");
		MboSetRemote item_init;
		String Str_itemnum;
		sd2.breakData();
		Str_itemnum = sd2.getCurrentData("ITEMNUM");
		System.out.println("MxItemUserExit Str_itemnum ==> "+Str_itemnum);
		item_init = getMboSet("F_ITEM_INIT");
		item_init.setWhere("itemnum='"+String.valueOf(Str_itemnum).replace("'", "''")+"'");
	    item_init.reset();
	    System.out.println("MxItemUserExit item_init ==> "+item_init.count());
	    if(item_init.isEmpty()){
	    	item_init.addAtEnd();
	    	// Calling setValue on the set writes to its current row, which addAtEnd has just made
	    	// the new row.
	    	item_init.setValue("ITEMNUM", Str_itemnum);
	    	item_init.setValue("DESCRIPTION", sd2.getCurrentData("DESCRIPTION"));
	    	item_init.setValue("F_ENGNAME", sd2.getCurrentData("F_ENGNAME"));
	    	item_init.setValue("F_MTKD", sd2.getCurrentData("F_MTKD"));
	    	item_init.setValue("F_SPECIFICATION", sd2.getCurrentData("F_SPECIFICATION"));
	    	item_init.setValue("F_UN", sd2.getCurrentData("F_UN"));
	    	item_init.save();
	    }else{
	    	// Only the first matching row is updated when several F_ITEM_INIT rows share the item
	    	// number.
	    	MboRemote item_init_mbo = item_init.getMbo(0);
	    	item_init_mbo.setValue("DESCRIPTION", sd2.getCurrentData("DESCRIPTION"));
	    	item_init_mbo.setValue("F_ENGNAME", sd2.getCurrentData("F_ENGNAME"));
	    	item_init_mbo.setValue("F_MTKD", sd2.getCurrentData("F_MTKD"));
	    	item_init_mbo.setValue("F_SPECIFICATION", sd2.getCurrentData("F_SPECIFICATION"));
	    	item_init_mbo.setValue("F_UN", sd2.getCurrentData("F_UN"));
	    	// F_ITEM_INIT is saved before ITEM is looked up, so its changes remain stored even if
	    	// the ITEM update later fails.
	    	item_init.save();
	    	MboSetRemote itemSet;
	    	// ITEM is reached from the F_ITEM_INIT row through an ad hoc relationship whose where
	    	// clause is built from the same quoted item number.
	    	itemSet = item_init_mbo.getMboSet("$ITEM", "ITEM", "itemnum='" + String.valueOf(Str_itemnum).replace("'", "''") + "'");
	    	if(!itemSet.isEmpty()){
	    		MboRemote item = itemSet.getMbo(0);
	    		item.setValue("DESCRIPTION", sd2.getCurrentData("DESCRIPTION"));
	    		item.setValue("F_ENGNAME", sd2.getCurrentData("F_ENGNAME"));
	    		item.setValue("F_MTKD", sd2.getCurrentData("F_MTKD"));
	    		item.setValue("F_SPECIFICATION", sd2.getCurrentData("F_SPECIFICATION"));
	    		item.setValue("F_UN", sd2.getCurrentData("F_UN"));
	    		itemSet.save();
	    		
	    	}
	    }
		if(item_init != null)item_init.close();
		System.out.println("MxItemUserExit skip_transaction");
		// This is reached after both the add path and the update path, so a record that processed
		// without error is always reported as skipped.
		throw new psdi.util.MXApplicationException("iface", "skip_transaction");
	}
}
