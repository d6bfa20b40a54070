/*
 * Work-plan service line that locks fields when loaded, sets the line type and old quantity when
 * inserted, and can write a change record. init runs after the base init. A line still being added
 * locks only OLDQTY. A saved line locks every column in alwaysReadOnly. createTrans copies the
 * work order, task, item, quantities, multiple factor and multiple quantity, plus the current user
 * and server date, into a new F_WPSERVTRANS row. The other overrides pass straight to WPService.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CustF_WpServAdd extends WPService implements CustF_WpServAddRemote{
	private static final long serialVersionUID = 1L;
	private static final String[] readOnlyField = { "F_MULTIPLEFACTOR", "F_MULTIPLEQTY" };

	public CustF_WpServAdd(MboSet ms) throws MXException, RemoteException{
		super(ms);
	}
	
	/**
	 * These columns are locked once a line has been saved. While the line is being added they stay
	 * editable, except OLDQTY.
	 */
	private static final String[] alwaysReadOnly = { "CATALOGCODE", "DESCRIPTION", "DIRECTREQ", "ISSUETO", "F_EOSITEM",
			"ITEMNUM", "ITEMSETID", "LINECOST", "LINETYPE", "LOCATION", "MANUFACTURER", "MODELNUM", "ORDERUNIT",
			"ORGID", "PR", "PRLINENUM", "REQUESTBY", "REQUESTNUM", "REQUIREDATE", "SITEID", "UNITCOST",
			"UNITCOSTHASCHANGED", "VENDOR", "VENDORPACKCODE", "VENDORPACKQUANTITY", "VENDORUNITCOST",
			"VENDORWAREHOUSE", "WONUM", "WPM1", "WPM2", "WPM3", "WPM4", "WPM5", "WPM6", "CONDITIONCODE", "WPITEMID",
			"STORELOCSITE", "LANGCODE", "RATE", "RATEHASCHANGED", "HOURS", "HASLD", "MKTPLCITEM", "ROWSTAMP", "OLDQTY" };

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#init()
	 */
	public void init() throws MXException {

		super.init();

		if (this.toBeAdded()) {
			this.setFieldFlag("oldqty", READONLY, true);
		} else {
			this.setFieldFlag(alwaysReadOnly, READONLY, true);
		}
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#add()
	 */
	public void add() throws MXException, RemoteException {
		super.add();

		// After the base add, OLDQTY starts at 0 instead of null and LINETYPE is forced to
		// SERVICEITEM, replacing any default that super.add() set.
		setValue("oldqty", 0.0, 11L);
		setValue("LINETYPE", "SERVICEITEM", NOACCESSCHECK);

	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#modify()
	 */
	public void modify() throws MXException, RemoteException {
		super.modify();
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#canDelete()
	 */
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#delete()
	 */
	public void delete() throws MXException, RemoteException {
		super.delete();
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#save()
	 */
	public void save() throws MXException, RemoteException {
		super.save();
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#appValidate()
	 */
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
	}

	/* (非 Javadoc)
	 * @see psdi.app.workorder.WPService#duplicate()
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// The line is copied with copy() instead of super.duplicate(), so the base duplicate logic
		// does not run here.
		MboRemote newWSRemote = this.copy();
		return newWSRemote;
	}

	public void createTrans() throws MXException, RemoteException {
		// The named set is cached on this record, so repeated calls reuse the same F_WPSERVTRANS
		// set and each call appends one more row; the where clause 1=1 puts no filter on it.
		MboSetRemote Modifytrans = this.getMboSet("$f_wpservtrans", "F_WPSERVTRANS", "1=1");
		// add() makes the new row the current one, so the set-level setValue calls below write
		// into that row.
		Modifytrans.add();
		Modifytrans.setValue("wonum", getString("wonum"));
		Modifytrans.setValue("TASKID", getString("TASKID"));
		Modifytrans.setValue("F_EOSITEM", getString("F_EOSITEM"));
		Modifytrans.setValue("ITEMQTY", getString("ITEMQTY"));
		Modifytrans.setValue("OLDQTY", getString("OLDQTY"));
		// Change date and user are written with NOACCESSCHECK, so they are filled even if those
		// columns are read-only.
		Modifytrans.setValue("changedate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		Modifytrans.setValue("changeby", this.getUserInfo().getUserName(), NOACCESSCHECK);
		Modifytrans.setValue("F_MULTIPLEFACTOR", getString("F_MULTIPLEFACTOR"));
		Modifytrans.setValue("F_MULTIPLEQTY", getString("F_MULTIPLEQTY"));
	}

	
}
