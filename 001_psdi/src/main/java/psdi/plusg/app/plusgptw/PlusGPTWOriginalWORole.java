/*
 * Custom role that resolves email addresses for the work order or task linked to a record.
 * evaluateToEmail follows the relation chosen by the role's PARAMETER, then collects the
 * supervisor, the owner and the owner group's members and reads their primary email addresses.
 * evaluateCustomRole returns no record.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.common.role.CustomRoleInterface;
import psdi.common.role.MaxRole;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPTWOriginalWORole  implements CustomRoleInterface {

	public PlusGPTWOriginalWORole() {
	}

	@Override
	public MboRemote evaluateCustomRole(MaxRole mr, MboRemote mbo) throws MXException, RemoteException {
		return null;
	}

	@Override
	public String[] evaluateToEmail(MaxRole mr, MboRemote mbo) throws MXException, RemoteException {

		String relation = "", param = mr.getString("PARAMETER");
		// WONUM uses the PLUSGWORKORDER relation and WOTASKNUM uses PLUSGWOACTIVITY.
		if (param.equalsIgnoreCase("WONUM")) {
			relation = "PLUSGWORKORDER";
		} else if (param.equalsIgnoreCase("WOTASKNUM")) {
			relation = "PLUSGWOACTIVITY";
		}

		// An empty value for the parameter means no linked record, so no addresses are returned.
		if (mbo.getString(param) == null || mbo.getString(param).equals(""))
			return null;

		MboRemote woActivity = mbo.getMboSet(relation).getMbo(0);
		String supervisor = woActivity.getString("supervisor");
		String owner = woActivity.getString("owner");
		String ownergroup = woActivity.getString("ownergroup");

		// Example: ownergroup G1, supervisor A and owner B give isprimary=1 and (personid in
		// (select respparty from persongroupteam where persongroup ='G1')or personid in('A','B')).
		// Without an owner group, only the personid list remains.
		StringBuffer where = new StringBuffer();
		if (ownergroup != null && ownergroup.length() > 0) {
			where.append("personid in (" + "select respparty from persongroupteam"
					+ " where persongroup ='" + escapeSql(ownergroup) + "')");
		}
		if (ownergroup != null && ownergroup.length() > 0) {
			where.append("or");
		}
		where.append(" personid in('" + escapeSql(supervisor) + "','" + escapeSql(owner) + "')");
		if (where.length() > 0) {
			where.insert(0, "isprimary=1 and (");
			where.append(")");
			// the final email list is based on setWhere and reset()
			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote emailSet = mxServer.getMboSet("email", mbo.getUserInfo());
			try {
				emailSet.setWhere(where.toString());
				emailSet.reset();

				MboRemote emailMbo;
				Vector emailAlll = new Vector();
				int emailcount = 0;
				Object acronyms = null;

				// Reads records by index until getMbo returns null, so every matching row is added
				// in order.
				while ((emailMbo = emailSet.getMbo(emailcount++)) != null) {
					emailAlll.add(emailMbo.getString("emailaddress"));
				}

				String[] emails = CommonUtil.vectorToStringArray(emailAlll);

				return emails;
			} finally {
				// The set is closed even when reading the addresses fails.
				emailSet.close();
			}
		}
		return null;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
