/*
 * Reads the record's first related APPTBOOKASSIGNMENTS row, finds the APPTBOOK row with the same
 * book name, work zone and organization, and returns that book's ALLOWFIXEDAPPT flag. A null
 * record, no assignment or no matching book all yield false. No SQL form of the condition is
 * offered.
 */
package com.ibm.tivoli.maximo.appt.condition;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ApptBookAllowFixedAppts implements CustomCondition {

	@Override
	public boolean evaluateCondition(MboRemote mbo, Object objParam)
			throws MXException, RemoteException {
		boolean result = false;
        if (mbo != null) {
        	
        	MboSetRemote apptBookAssignmentsSet = mbo.getMboSet("APPTBOOKASSIGNMENTS");
        	// getMbo(0) gives null when the record has no assignments, which skips the lookup and
        	// leaves the result false.
        	MboRemote apptBookAssignment = apptBookAssignmentsSet.getMbo(0);
        	if(apptBookAssignment != null){
        		MXServer server = MXServer.getMXServer();
        		MboSetRemote apptBookSet = server.getMboSet("APPTBOOK", apptBookAssignment.getUserInfo());
        		try {
        		// A null work zone on the assignment turns into a space through COALESCE, so only
        		// books with no work zone match; otherwise the work zone must be equal.
        		SqlFormat sqf = new SqlFormat(apptBookAssignment.getUserInfo(), "apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3");	
            	sqf.setObject(1, "UPPER", apptBookAssignment.getString("APPTBOOKNAME"));
            	sqf.setObject(2, "UPPER", apptBookAssignment.getString("WORKZONE"));
            	sqf.setObject(3, "UPPER", apptBookAssignment.getString("ORGID"));
            	apptBookSet.setWhere(sqf.format());
            	apptBookSet.reset();
            	// Only the first matching book is used, even if several rows match.
            	MboRemote apptBook = apptBookSet.getMbo(0);
            	if (apptBook != null) {
            		result =  apptBook.getBoolean("ALLOWFIXEDAPPT");
            	}
        		} finally {
        			// Closing in finally releases the looked-up set even when a read throws.
        			apptBookSet.close();
        		}
        	}        	
        }
        return result;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}

}
