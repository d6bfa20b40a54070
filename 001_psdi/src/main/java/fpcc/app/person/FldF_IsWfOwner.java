/*
 * Validates the workflow-owner flag when it is set to true. The check runs only for people with
 * job code B01 and a plant and department. It builds the same duplicate-owner query used at save
 * time and rejects the value if another person already owns the combination. Clearing the flag, or
 * any other job code, passes without a query.
 */
package fpcc.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldF_IsWfOwner extends MboValueAdapter {
	public FldF_IsWfOwner(MboValue mbv) {
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		// The flag is read through the owning record, so this method also works if it is attached
		// to another attribute.
		boolean f_iswfowner = getMboValue("F_ISWFOWNER").getBoolean();
		if (f_iswfowner) {
			String f_plant = "";
			String f_dept = "";
			String f_squad = "";
			String jobcode = "";
			
			// Only planners (job code B01) are checked for an existing workflow owner
			String sql = "F_ISWFOWNER=1";
			// A missing job code, or any code other than B01, ends the check with no error.
			if (! getMboValue("JOBCODE").isNull()) {
				if (! "B01".equals(getMboValue("JOBCODE").getString())) {
					return;
				} else {
					jobcode = getMboValue("JOBCODE").getString();
					sql += " and JOBCODE='" + jobcode.replace("'", "''") + "'";
				}
			} else {
				return;
			}
			// A missing plant or department ends the check, matching the rule used at save time.
			if (! getMboValue("F_PLANT").isNull()) {
				f_plant = getMboValue("F_PLANT").getString();
				sql += " and F_PLANT='" + f_plant.replace("'", "''") + "'";
			} else {
				return;
			}
			
			if (! getMboValue("F_DEPT").isNull()) {
				f_dept = getMboValue("F_DEPT").getString();
				sql += " and F_DEPT='" + f_dept.replace("'", "''") + "'";
			} else {
				return;
			}
			
			// An empty squad matches only rows whose squad is null, so owners with any squad do
			// not conflict.
			if (! getMboValue("F_SQUAD").isNull()) {
				f_squad = getMboValue("F_SQUAD").getString();
				sql += " and F_SQUAD='" + f_squad.replace("'", "''") + "'";
			} else {
				sql += " and F_SQUAD is null";
			}
			
			// The query reuses the "$PERSON" relationship name also used by the save-time check.
			MboSetRemote personSets = getMboValue().getMbo().getMboSet("$PERSON", "PERSON", sql);
			if (! personSets.isEmpty()) {
				for (int i = 0; i < personSets.count(); i ++) {
					MboRemote person = personSets.getMbo(i);
					// A row with this record's own PERSONID is ignored, so re-validating an
					// existing owner does not fail.
					if (! person.getString("PERSONID").equals(getMboValue("PERSONID").getString())) {
						Object[] params = {person.getString("DISPLAYNAME")}; 
						throw new MXApplicationException("system", "PersonWfOwnerExist", params);
					}				
				}
			}
			
		} else {
			return;
		}
	}

}
