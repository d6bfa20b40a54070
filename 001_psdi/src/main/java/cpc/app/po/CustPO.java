/*
 * Customizes the purchase order record for two applications, F_PO1 and F_PO2. On add it fills
 * PONUM from an autokey seed with a P1 or P2 prefix, takes the applying department from the
 * current user's person record and the purchase agent from the login ID. On save it stamps
 * F_POTYPE according to the application. The contract-header overrides copy the agent, department
 * and cost number onto each contract created from the PO.
 */
package cpc.app.po;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.app.po.PO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustPO extends PO implements CustPORemote {

	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	public CustPO(MboSet ms)
			throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		// 设置主键
		super.add();
		// Runs after super.add(), so the record and its set already exist; a null or empty result,
		// as when no autokey row is found, leaves PONUM null rather than an empty string.
		String PONUM = this.getPONUM();
		if ((PONUM != null) && (!PONUM.equals(""))) {
			this.setValue("PONUM", PONUM, 11L);
		} else {
			this.setValueNull("PONUM", 11L);
		}
		// 申请部门
		MboSetRemote personset = this.getMboSet("person", "PERSON", "personid='"
				+ getUserInfo().getPersonId() + "'");
		MboRemote person = personset.getMbo(0);
		this.setValue("F_APPLYDEPT", person.getString("F_DEPT"),
				11L);

		this.setValue("PURCHASEAGENT", getUserInfo().getLoginID(),
				11L);
	}

	/**
	 * 私有函数,生成PONUM
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	private String getPONUM() throws RemoteException, MXException {
		String appName = this.getThisMboSet().getApp();
		String PONUM = null;
		String key = null;
		String prefix = null;
		MboSetRemote mboSet = null;

		// Only these two applications get a generated number; the key names both the AUTOKEY entry
		// and the object used below.
		if ("F_PO1".equals(appName)) {
			key = "F_PO1NUM";
			prefix = "P1";
		} else if ("F_PO2".equals(appName)) {
			key = "F_PO2NUM";
			prefix = "P2";
		}
		// Any other application keeps whatever PONUM the record already has.
		if (key == null) {
			return this.getString("PONUM");
		}

		// A record is added to a set of the key's own object, filtered to match nothing; the
		// AUTOKEY seed is read only after this add.
		mboSet = getMboSet("$" + key, key, key + "=~NOTHING~");
		mboSet.add();
		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY",
				"AUTOKEYNAME='" + key + "'");
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			// Grouping commas are stripped from the seed, e.g. "1,234" becomes "1234", before
			// formatDigit is applied with width 6 and the prefix is put in front.
			seed = seed.replaceAll(",", "");
			PONUM = prefix + StringUtil.formatDigit(seed, 6);
		}
		return PONUM;
	}

	public void save() throws MXException, RemoteException {
		// 按应用设置采购单类型
		String applicationName = this.getThisMboSet().getApp();
		// F_POTYPE is set before super.save() so the value goes out with the save; records from
		// other applications keep their current type.
		if ((applicationName != null) && ("F_PO1".equals(applicationName))) {
			setValue("F_POTYPE", "1", 11L);
		}
		if ((applicationName != null) && ("F_PO2".equals(applicationName))) {
			setValue("F_POTYPE", "2", 11L);
		}
		super.save();
	}

	/**
	 * 重载父类方法，创建软件合同头
	 */
	public MboRemote createSoftwareContractHeader(String contractNum,
			String description, String contractType) throws MXException,
			RemoteException {
		// Both contract-header overrides set the same fields: type "3", applying and engineering
		// owner from PURCHASEAGENT, both departments from F_APPLYDEPT, and F_COSTNUM, all read
		// from this PO.
		MboRemote remote = super.createSoftwareContractHeader(contractNum,
				description, contractType);
		remote.setValue("F_CONTRACTTYPE", "3");
		remote.setValue("F_APPLYOWNER", this.getString("PURCHASEAGENT"));
		remote.setValue("F_ENGOWNER", this.getString("PURCHASEAGENT"));
		remote.setValue("F_APPLYDEPT", this.getString("F_APPLYDEPT"));
		remote.setValue("F_ENGDEPT", this.getString("F_APPLYDEPT"));
		remote.setValue("F_COSTNUM", this.getString("F_COSTNUM"));
		return remote;
	}

	/**
	 * 重载父类方法，创建合同头
	 */
	public MboRemote createContractHeader(String contractNum,
			String description, String contractType) throws MXException,
			RemoteException {
		MboRemote remote = super.createContractHeader(contractNum, description,
				contractType);
		remote.setValue("F_CONTRACTTYPE", "3");
		remote.setValue("F_APPLYOWNER", this.getString("PURCHASEAGENT"));
		remote.setValue("F_ENGOWNER", this.getString("PURCHASEAGENT"));
		remote.setValue("F_APPLYDEPT", this.getString("F_APPLYDEPT"));
		remote.setValue("F_ENGDEPT", this.getString("F_APPLYDEPT"));
		remote.setValue("F_COSTNUM", this.getString("F_COSTNUM"));
		return remote;
	}
}
