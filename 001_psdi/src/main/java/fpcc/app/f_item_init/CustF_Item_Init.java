/*
 * Item initialisation record whose writeToInvBalIface either resends an inventory balance
 * interface transaction or creates the item. If ITEM already holds this ITEMNUM, nothing is
 * written. If not, the newest balance transaction for that item is queued again through a direct
 * JDBC connection. If there is no such transaction, a new active ITEM is built from this record's
 * fields instead. Every path ends in an exception that carries a message key.
 */
package fpcc.app.f_item_init;

import fpcc.app.util.DBUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.util.MXApplicationException;

public class CustF_Item_Init extends CustomMbo implements CustomMboRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Item_Init(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void writeToInvBalIface() throws Exception {
		// Result codes are 0 for item exists, 1 for transaction resent and 2 for item created;
		// they choose the message thrown after the connection is closed.
		String result = "0";
		Connection conn = null;
		try {
			String itemnum = this.getString("ITEMNUM");
			MboSetRemote item_set = this.getMboSet("$ITEM", "ITEM", "itemnum='" + itemnum.replace("'", "''") + "'");
			if (item_set.isEmpty()) {
				conn = DBUtil.getMaximoConnection();
				// With auto-commit off, the insert below only becomes durable at the explicit
				// commit.
				conn.setAutoCommit(false);
				Statement statement = conn.createStatement();
				// Descending TRANSID puts the newest transaction first: with rows 105 and 98, row
				// 105 is the one queued again.
				String get_trans = "select * from mxinvbal_iface where itemnum='" + itemnum.replace("'", "''") + "' order by transid desc";
				Vector vec = DBUtil.executeQuery2(conn, statement, get_trans);
				if (vec.size() > 0) {
					// Resend the latest balance transaction of this item
					Hashtable transhash = (Hashtable) vec.get(0);
					BigDecimal ids = (BigDecimal) transhash.get("TRANSID");
					String insertSql = "INSERT INTO MXIN_INTER_TRANS ( ACTION, TRANSLANGUAGE, TRANSID, EXTSYSNAME, IFACENAME ) VALUES ( 'AddChange', 'ZHT', "
							+ ids.longValue() + ", 'F_EXTSYSTEM', 'MXINVBALInterface')";
					DBUtil.executeQuery(conn, statement, insertSql);
					conn.commit();
					result = "1";
				} else {
					MboRemote item = item_set.add();
					item.setValue("ITEMNUM", itemnum, NOACCESSCHECK);
					item.setValue("DESCRIPTION", this.getString("DESCRIPTION"), NOACCESSCHECK);
					item.setValue("F_ENGNAME", this.getString("F_ENGNAME"), NOACCESSCHECK);
					item.setValue("F_MTKD", this.getString("F_MTKD"), NOACCESSCHECK);
					item.setValue("F_SPECIFICATION", this.getString("F_SPECIFICATION"), NOACCESSCHECK);
					item.setValue("ITEMSETID", "ITEMSET1", NOACCESSCHECK);
					item.setValue("LOTTYPE", "NOLOT", NOACCESSCHECK);
					item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
					item.setValue("ISKIT", false, NOACCESSCHECK);
					item.setValue("status", "ACTIVE", NOACCESSCHECK);
					// The new item is saved through its own set, not through the JDBC connection.
					item_set.save();
					result = "2";
				}
			} else {
				result = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing in finally releases the connection even when a step throws; a thrown error
			// then propagates and skips the message selection below.
			if (conn != null) {
				conn.close();
			}
		}
		// The outcome is always reported to the user as a message
		if (result.equals("1")) {
			throw new MXApplicationException("item", "SendInvBalIface");
		} else if (result.equals("2")) {
			throw new MXApplicationException("item", "CreateItemWOBal");
		} else {
			throw new MXApplicationException("item", "ItemExist");
		}
	}
}
