/*
 * Purchase-contract set that creates CustPurchView records. On save, it numbers a new type 3
 * contract that has no CONTRACTNUM as "M", plus the first three characters of the formatted
 * current date, plus the next AUTOKEY seed for CONTRACTNUM.
 */
package cpc.app.f_contract;

import com.ibm.icu.util.Calendar;

import fpcc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.app.contract.purch.PurchViewSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 採購合約
 * 
  */
public class CustPurchViewSet extends PurchViewSet implements
		CustPurchViewSetRemote {

	private static final long serialVersionUID = 1L;

	@Override
	public void save() throws MXException, RemoteException {

		MboRemote mbo= getMbo();
		if(mbo != null && mbo.isNew())
		{
			String f_contracttype = mbo.getString("F_CONTRACTTYPE");
			if(f_contracttype.equals("3"))
			{
				// A number is generated only when CONTRACTNUM is missing or blank; a number the
				// user typed is kept.
				if(getString("CONTRACTNUM")== null || getString("CONTRACTNUM").trim().equals("")){
					Calendar cal = Calendar.getInstance();
					String year = FDateUtil.formatDate(cal.getTime(), "YYYMMDD").substring(0, 3);
					String id = this.getAutokeySeed("CONTRACTNUM");
					
					// The seed is passed to StringUtil.formatDigit with width 4; with no AUTOKEY
					// row the seed is an empty string.
					String contractnum = "M" + year + StringUtil.formatDigit( String.valueOf(id), 4); 
					this.setValue("contractnum", contractnum,
							11L);
				}
				
			}
		}
		super.save();
	}

	public CustPurchViewSet(MboServerInterface ms) throws MXException,
	RemoteException {
super(ms);
}

protected Mbo getMboInstance(MboSet mboset) throws MXException,
	RemoteException {
return new CustPurchView(mboset);
}
/**
 * Returns the current SEED of the AUTOKEY row named by key and stores SEED+1, so seed 57 yields
 * "57" and leaves 58. With no such row it returns "" and changes nothing.
 */
public String getAutokeySeed(String key) throws MXException,
RemoteException {
String id = "";
MboSetRemote autokey = this.getMbo().getMboSet("$AUTOKEY", "AUTOKEY","AUTOKEYNAME='"+ key + "'");
if (!autokey.isEmpty()) {
MboRemote autokeyRemote = autokey.getMbo(0);
int value = autokeyRemote.getInt("SEED");
id = String.valueOf(value);
autokeyRemote.setValue("SEED", value + 1);
}
return id;
}
}
