package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOWONum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/**
 * PlusGFldWOWONum extends FldWOWONum, but has a modified 
 * getAppLink() 
 * 
 *
 */
public class PlusGFldWOWONum extends FldWOWONum {

	public PlusGFldWOWONum(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	// Returns the link of the superclass only if it is a single one.
	// If the app is LABREP (i.e. this is being called from the repeatable tests function)
	// the links are restricted to clones of the current work order.
	
	public String[] getAppLink() throws MXException, RemoteException
	{
		String atrName = getMboValue().getAttributeName();
		// ANCESTOR never gets a link.
		if (!atrName.equalsIgnoreCase("ANCESTOR")) {
		
			String[] value = super.getAppLink();
			
			// A single superclass link is returned unchanged. Null or several links fall through.
			if (null != value && value.length == 1)
				return value;
			
			// Restrict the links to cloned work orders.
			MboRemote mbr = this.getMboValue().getMbo();
			String appName = mbr.getThisMboSet().getApp();
			// When the set has no app, the owner's set app is used instead.
			if (appName == null) {
				if (mbr.getThisMboSet().getOwner() != null)
					appName = mbr.getThisMboSet().getOwner().getThisMboSet().getApp();
			}
			
			if (appName != null && appName.equalsIgnoreCase("LABREP")) 
			{
				return PlusGCommon.getClonedWOsAppLinks("WOCLASS", value,this.getMboValue());
			}
			
			// Outside LABREP, multiple links give no link at all.
			return null;
		}else {
			return null;
		}
	}
}
