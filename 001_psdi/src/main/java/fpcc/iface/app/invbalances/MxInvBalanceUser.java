/*
 * Prepares one inbound inventory-balance record in the one-argument setUserValueIn, before the
 * framework applies it. It makes sure the unit exists in MEASUREUNIT, and makes sure the item
 * exists in ITEM by creating it from F_ITEM_INIT when needed. Rotating items are rejected, the
 * INVENTORY row is created if missing, and the first INVCOST row's average cost is updated. It
 * then builds a composite BINNUM and chooses the Add or Replace action from whether INVBALANCES
 * already holds that bin. Each insert or update is saved immediately, so the data written by
 * earlier steps stays in place even when a later step throws. The two-argument form and
 * setUserMboIn only delegate.
 */
package fpcc.iface.app.invbalances;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*
 1.F_UN=MEASUREUNIT.MEASUREUNITID. If F_UN is not in MEASUREUNITID, then new one in it.
 2.If the item doesn't exist in ITEM, it is created from F_ITEM_INIT. Rotating items are skipped.
 3.If the INVENTORY record doesn't exist, it is added; INVCOST.AVGCOST is set from F_AVGCOST.
 4.BINNUM is built as ITEMNUM/F_UN/LOCATION/SITEID/F_EGNO/F_CONDITIONCODE,
   the action is Add if no INVBALANCES record has that BINNUM, otherwise Replace.
 */
public class MxInvBalanceUser extends UserExit {
	
	public MxInvBalanceUser() throws MXException, RemoteException {
		super();
	}

	/**
	 * Returns the same erData it received, with BINNUM, OWNERSYSID and the action filled in.
	 */
	public StructureData setUserValueIn(StructureData erData)
			throws MXException, RemoteException {
		integrationLogger.debug("MxInvBalanceUser Exit - setUserValueIn Start");
		erData.breakData();
		/* 1.F_UN=MEASUREUNIT.MEASUREUNITID. If F_UN is not in MEASUREUNITID, then new one in it. */
		String f_un = erData.getCurrentData("F_UN");
		String Str_itemnum = erData.getCurrentData("ITEMNUM");
		boolean isRotating = false;

		// F_UN is required because it becomes the measure unit, the order and issue unit of a new
		// inventory row, and a segment of BINNUM.
		if (StringUtil.isEmpty(f_un)) {
			throw new MXApplicationException("", "F_UN 空白,無法處理!");
		}

		MboSetRemote unSet = getMboSet("MEASUREUNIT");
		SqlFormat sqfUnit = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "measureunitid = :1");
		sqfUnit.setObject(1, "MEASUREUNIT", "MEASUREUNITID", f_un);
		unSet.setWhere(sqfUnit.format());
		unSet.reset();
		
		if (unSet == null)
			throw new MXApplicationException("", "無法取得 MeasureUnitSet 物件,請連絡系統管理人! ");
		else if (unSet.isEmpty())
		{
			// A missing unit is added with only its id and saved at once, so getMbo(0) below
			// always has a row to work from.
			unSet.add();
			unSet.getMbo(0).setValue("MEASUREUNITID", f_un);
			unSet.save();
		}
		/* 2.If the item doesn't exist, create it and get description & f_engname & f_mtkd & f_specification from F_ITEM_INIT. */
		SqlFormat sqfItem = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "itemnum = :1");
		sqfItem.setObject(1, "ITEM", "ITEMNUM", Str_itemnum);
		// ITEM is read as a named relationship from the measure unit row, filtered only by the
		// item number.
		MboSetRemote item = unSet.getMbo(0).getMboSet("$ITEM", "ITEM",
				sqfItem.format());
		MboRemote item_mbo;
		
		if (item.isEmpty()) {
			MboSetRemote item_init;
			item_init = getMboSet("F_ITEM_INIT");
			item_init.setWhere(sqfItem.format());

			// An item that appears in neither table cannot be created, so the record is rejected.
			if (item_init.isEmpty()) {
				throw new MXApplicationException("Interface",
						"itemnum doesn't exist in ITEM & ITEM_INIT table!");
			}
			MboRemote item_init_mbo = item_init.getMbo(0);

			/* MboValueAdapter.initValue will be executed after item.add() automatically, make right value replace default value. */
			item.addAtEnd();
			// After addAtEnd, setValue on the set writes to the new current row. NOACCESSCHECK
			// lets these values override the defaults and read-only flags applied when the row was
			// added.
			item.setValue("ITEMNUM", Str_itemnum, MboConstants.NOACCESSCHECK);
			item.setValue("DESCRIPTION", item_init_mbo.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
			item.setValue("F_ENGNAME", item_init_mbo.getString("F_ENGNAME"), MboConstants.NOACCESSCHECK);
			item.setValue("F_MTKD", item_init_mbo.getString("F_MTKD"), MboConstants.NOACCESSCHECK);
			item.setValue("F_SPECIFICATION", item_init_mbo.getString("F_SPECIFICATION"), MboConstants.NOACCESSCHECK);
			item.setValue("ITEMSETID", erData.getCurrentData("ITEMSETID"), MboConstants.NOACCESSCHECK);

			// A created item always receives these fixed values: it is a non-lot, non-kit, active
			// ITEM dated now.
			item.setValue("LOTTYPE", "NOLOT", MboConstants.NOACCESSCHECK);
			item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
			item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
			item.setValue("ISKIT", false, MboConstants.NOACCESSCHECK);
			item.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
			item.setValue("statusdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);

			item.save();
		} else {
			item_mbo = item.getMbo(0);
			// skip Rotating
			if (item_mbo.getBoolean("ROTATING")) isRotating = true;
		}
		
		// Only existing items can be flagged as rotating, because a newly created one never sets
		// isRotating. Throwing stops the record before any inventory work.
		if (isRotating) {
			throw new MXApplicationException("iface", "skip_transaction");
		}

		String Str_location = erData.getCurrentData("LOCATION");
		String Str_itemsetid = erData.getCurrentData("ITEMSETID");
		String Str_siteid = erData.getCurrentData("SITEID");

		integrationLogger.debug("MxInvBalanceUser Exit - ITEMNUM = "+ Str_itemnum);
		integrationLogger.debug("MxInvBalanceUser Exit - LOCATION = "+ Str_location);
		integrationLogger.debug("MxInvBalanceUser Exit - ITEMSETID = "+ Str_itemsetid);
		integrationLogger.debug("MxInvBalanceUser Exit - SITEID = "+ Str_siteid);

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		// The system user's INVENTORY set is separate from the exit's own sets, and it is closed
		// explicitly after use.
		MboSetRemote Inventorysetremote = mxserver.getMboSet("INVENTORY",userinfo);
		
		// 3.Add the inventory record if it doesn't exist
		SqlFormat sqlformat = new SqlFormat(userinfo, "itemnum = :1 and location = :2 and itemsetid = :3 and siteid = :4");
		sqlformat.setObject(1, "INVENTORY", "ITEMNUM", Str_itemnum);
		sqlformat.setObject(2, "INVENTORY", "LOCATION", Str_location);
		sqlformat.setObject(3, "INVENTORY", "ITEMSETID", Str_itemsetid);
		sqlformat.setObject(4, "INVENTORY", "SITEID", Str_siteid);
		
		Inventorysetremote.setWhere(sqlformat.format());
		Inventorysetremote.reset();
		
		// A new inventory row uses F_UN as both its order and issue unit and is marked as owned by
		// MIS.
		if (Inventorysetremote.isEmpty()) {
			integrationLogger.debug("MxInvBalanceUser Exit - Inventory is empty , add inventory record Begin");
			
			Inventorysetremote.addAtEnd();
			Inventorysetremote.setValue("ITEMNUM", Str_itemnum);
			Inventorysetremote.setValue("LOCATION",Str_location);
			Inventorysetremote.setValue("ITEMSETID", Str_itemsetid);
			Inventorysetremote.setValue("SITEID", Str_siteid);
			
			Inventorysetremote.setValue("ORGID",erData.getCurrentData("ORGID"));
			Inventorysetremote.setValue("ORDERUNIT",erData.getCurrentData("F_UN"));
			Inventorysetremote.setValue("ISSUEUNIT",erData.getCurrentData("F_UN"));
			Inventorysetremote.setValue("OWNERSYSID", "MIS");
			
			Inventorysetremote.save();
			integrationLogger.debug("MxInvBalanceUser Exit - Inventory is empty , add inventory record End");
		}
		
		// update invcost if it's not empty 
		SqlFormat sqlformat1 = new SqlFormat(userinfo, "itemnum = :1 and location = :2 and itemsetid = :3 and siteid = :4");
		sqlformat1.setObject(1, "INVENTORY", "ITEMNUM", Str_itemnum);
		sqlformat1.setObject(2, "INVENTORY", "LOCATION", Str_location);
		sqlformat1.setObject(3, "INVENTORY", "ITEMSETID", Str_itemsetid);
		sqlformat1.setObject(4, "INVENTORY", "SITEID", Str_siteid);
		
		// The same criteria are applied again so that the set is read fresh and includes a row
		// saved just above.
		Inventorysetremote.setWhere(sqlformat1.format());

		if (!Inventorysetremote.isEmpty()) 
		{
			// Only the first INVCOST row is updated, from the raw F_AVGCOST text. If there is no
			// INVCOST row, the cost is left unset.
			MboSetRemote invcost = Inventorysetremote.getMbo(0).getMboSet("INVCOST");
			if (!invcost.isEmpty())
			{
				invcost.getMbo(0).setValue("avgcost", erData.getCurrentData("F_AVGCOST"), MboConstants.NOACCESSCHECK);
			}
			invcost.save();
			invcost.close();
		}
		
		Inventorysetremote.close();
		
		// 4.binnum is itemnum/f_un/location/siteid/f_egno/f_conditioncode
		String Str_binnum = Str_itemnum + "/" + erData.getCurrentData("F_UN") + "/" + Str_location + "/" + Str_siteid + "/" + 
							erData.getCurrentData("F_EGNO") + "/" + erData.getCurrentData("F_CONDITIONCODE");

		// For example, item A100, unit EA, location WH1, site S1, F_EGNO E7 and condition NEW give
		// the BINNUM "A100/EA/WH1/S1/E7/NEW". A null field would appear as "null" through string
		// concatenation.
		MboSetRemote InvBalancesetremote = mxserver.getMboSet("INVBALANCES",userinfo);
		SqlFormat sqlformatinvb = new SqlFormat(userinfo, "itemnum = :1 and location = :2 and itemsetid = :3 and siteid = :4 and binnum = :5");
		sqlformatinvb.setObject(1, "INVBALANCES", "ITEMNUM", Str_itemnum);
		sqlformatinvb.setObject(2, "INVBALANCES", "LOCATION", Str_location);
		sqlformatinvb.setObject(3, "INVBALANCES", "ITEMSETID", Str_itemsetid);
		sqlformatinvb.setObject(4, "INVBALANCES", "SITEID", Str_siteid);
		sqlformatinvb.setObject(5, "INVBALANCES", "BINNUM", Str_binnum);

		InvBalancesetremote.setWhere(sqlformatinvb.format());
		InvBalancesetremote.reset();
		
		// The bin string is the key, so the same six inputs always map to the same balance row and
		// are replaced instead of added twice.
		if (InvBalancesetremote.isEmpty()) {
			erData.setAction("Add");
		} else {
			erData.setAction("Replace");
		}
		InvBalancesetremote.close();

		integrationLogger.debug("erdata action" + erData.getAction());

		// The computed bin is written back so that the framework applies the record to the same
		// BINNUM that was used for the Add or Replace decision.
		erData.setCurrentData("BINNUM", Str_binnum);
		
		erData.setCurrentData("OWNERSYSID", "MIS");
		
		integrationLogger
				.debug("MxInvBalanceUser Exit - setUserValueIn End");
		return erData;
	}

	public StructureData setUserValueIn(StructureData irData,
			StructureData erData) throws MXException, RemoteException {
		return super.setUserValueIn(irData, erData);
	}

	public void setUserMboIn(MboRemote mboremote) throws MXException,
			RemoteException {
		super.setUserMboIn(mboremote);
	}
}
