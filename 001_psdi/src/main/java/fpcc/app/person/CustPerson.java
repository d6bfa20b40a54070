/*
 * Extends the person record so that a save is refused when another person already holds the
 * workflow-owner flag for the same job code, plant, department and squad. The same duplicate query
 * is run by the field validator for the flag. This save-time check applies to any job code, not
 * only one.
 */
package fpcc.app.person;

import java.rmi.RemoteException;

import psdi.app.person.Person;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPerson extends Person implements CustPersonRemote {
	private static final long serialVersionUID = 1L;

	public CustPerson(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	
	protected void save() throws MXException, RemoteException {
		// Only one workflow owner is allowed per job code, plant, department and squad
		boolean f_iswfowner = getBoolean("F_ISWFOWNER");
		if (f_iswfowner) {
			String f_plant = getString("F_PLANT");
			String f_dept = getString("F_DEPT");
			String f_squad = getString("F_SQUAD");
			String jobcode = getString("JOBCODE");
			
			String sql = "F_ISWFOWNER=1";
			// An empty job code, plant or department skips the check and goes straight to the
			// normal save. An empty squad only matches other people whose squad is also null.
			if (jobcode != null && !jobcode.equals("")) {
				// Single quotes are doubled so that values containing an apostrophe stay inside
				// the SQL string literal.
				sql += " and JOBCODE='" + jobcode.replace("'", "''") + "'";
			} else {
				return;
			}
			if (f_plant != null && !f_plant.equals("")) {
				sql += " and F_PLANT='" + f_plant.replace("'", "''") + "'";
			} else {
				return;
			}
			if (f_dept != null && !f_dept.equals("")) {
				sql += " and F_DEPT='" + f_dept.replace("'", "''") + "'";
			} else {
				return;
			}
			if (f_squad != null && !f_squad.equals("")) {
				sql += " and F_SQUAD='" + f_squad.replace("'", "''") + "'";
			} else {
				sql += " and F_SQUAD is null";
			}
			System.out.println("CustPerson save sql ==> " + sql);
			// The where clause is set again and the set is reset, so that the named set is queried
			// with this record's current values rather than one fetched earlier.
			MboSetRemote personSets = getMboSet("$PERSON", "PERSON", sql);
			personSets.setRelationship(sql);
			personSets.reset();
			if (! personSets.isEmpty()) {
				for ( int i = 0; i < personSets.count(); i ++) {
					MboRemote person = personSets.getMbo(i);
					// The person being saved can appear in the result, so a match on its own
					// PERSONID is not treated as a duplicate.
					if (! person.getString("PERSONID").equals(getString("PERSONID"))) {
						Object[] params = {person.getString("DISPLAYNAME")};
						throw new MXApplicationException("system", "PersonWfOwnerExist", params);
					}
				}
			}			
		}

		// The base save runs only after the duplicate check passes or is skipped.
		super.save();
	}	
}
