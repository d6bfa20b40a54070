/*
 * Purchase-contract record that fills in the applicant when created and keeps a default vendor
 * authorisation in CONTRACTAUTH on save. It also rejects type 3 contracts whose total exceeds
 * 100000, and makes the start and end dates editable again on approved contracts.
 */
package cpc.app.f_contract;

import java.rmi.RemoteException;

import psdi.app.contract.purch.PurchView;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
  * 採購合約
 * 
 */
public class CustPurchView extends PurchView implements CustPurchViewRemote
{
	private static final long serialVersionUID = 1L;

	public CustPurchView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		// The applicant is the logged-in user, and the department comes from the F_DEPT field of
		// that user's PERSON row.
		this.setValue("F_APPLYOWNER",this.getUserInfo().getLoginID(),MboConstants.NOACCESSCHECK);
		MboSetRemote personset = this.getMboSet("person","PERSON","personid='"+this.getUserInfo().getPersonId()+"'");
		MboRemote person = personset.getMbo(0);
		this.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
	}
	
	public void save() throws MXException, RemoteException {
		// 寫入CONTRACTAUTH預設廠商
		// 當欄位VENDOR NOT NULL時，檢查CONTRACTAUTH，如無就新增並設定ISDEFAULT = true，如有則更新VENDOR

		String vendor = getString("VENDOR");
		 
		// CONTRACTAUTH is touched only when a vendor is set; a blank vendor leaves it unchanged.
		if (vendor != null && !vendor.equals("")) {
			MboSetRemote autoset = getMboSet("CONTRACTAUTH");

			if (autoset.isEmpty()) {
				MboRemote auto = autoset.add();
				auto.setValue("CONTRACTNUM", getString("CONTRACTNUM"));
				auto.setValue("REVISIONNUM", getString("REVISIONNUM"));
				auto.setValue("ORGID", getString("ORGID"));
				System.out.println("F_SITEID ==> " + getString("F_SITEID"));
				auto.setValue("AUTHSITEID", getString("F_SITEID"));
				auto.setValue("VENDOR", getString("VENDOR"));
				auto.setValue("ISDEFAULT", true);
			} else {
				// When rows already exist, only the first one receives the new vendor, with
				// validation skipped.
				MboRemote auto = autoset.getMbo(0);
				auto.setValue("VENDOR", getString("VENDOR"),
						MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
			}
		}

		String f_contracttype = this.getString("F_CONTRACTTYPE");
		double totalcost = this.getMboValue("TOTALCOST").getDouble();
		
		// The check comes before super.save(), so an over-limit type 3 contract throws and this
		// call saves nothing; a total of exactly 100000 passes.
		if(f_contracttype.equals("3") && totalcost > 100000)
		{
			throw new MXApplicationException("系統訊息", "契約總價不可大於100000");
		}

		super.save();
	}
	
	public void initRelationship(String relationName, MboSetRemote mboSet)
			throws MXException, RemoteException {
		super.initRelationship(relationName, mboSet);
		// After the standard relationship setup, approved contracts get STARTDATE and ENDDATE made
		// editable.
		if(getString("STATUS").equals("APPR"))
		{
			setFieldFlag("ENDDATE", MboConstants.READONLY, false);
			setFieldFlag("STARTDATE", MboConstants.READONLY, false);
			
		}
	}

}
