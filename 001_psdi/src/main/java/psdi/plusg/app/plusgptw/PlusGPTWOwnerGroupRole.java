/*
 * Custom role that sends to the primary email addresses of every person in the record's owner
 * group. evaluateToEmail returns null when OWNERGROUP is empty, and evaluateCustomRole always
 * returns null.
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
public class PlusGPTWOwnerGroupRole implements CustomRoleInterface {

	public PlusGPTWOwnerGroupRole() {
	}


	@Override
	public MboRemote evaluateCustomRole(MaxRole mr, MboRemote mbo) throws MXException, RemoteException {
		
		return null;
	}

	@Override
	public String[] evaluateToEmail(MaxRole mr, MboRemote mbo) throws MXException, RemoteException {
		String ownergroup = mbo.getString("OWNERGROUP");
		StringBuffer where = new StringBuffer();
		// Example: OWNERGROUP G1 gives isprimary=1 and personid in (select respparty from
		// persongroupteam where persongroup ='G1').
		if (ownergroup != null && ownergroup.length() > 0) {
			where.append("personid in (" + "select respparty from persongroupteam"
					+ " where persongroup ='" + escapeSql(ownergroup) + "')");
		}
		// An empty owner group leaves the clause empty, so no query runs and null is returned.
		if (where.length() > 0) {
			where.insert(0, "isprimary=1 and ");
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

				// Collects emailaddress from each row by index until getMbo returns null; the
				// finally block closes the set either way.
				while ((emailMbo = emailSet.getMbo(emailcount++)) != null) {
					emailAlll.add(emailMbo.getString("emailaddress"));
				}

				String[] emails = CommonUtil.vectorToStringArray(emailAlll);

				return emails;
			} finally {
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
