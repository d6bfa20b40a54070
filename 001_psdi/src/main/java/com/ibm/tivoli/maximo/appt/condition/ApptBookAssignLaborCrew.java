/*
 * Returns the ALLOWLABORASSIGN flag of the appointment book that matches an assignment's book
 * name, work zone and organization. WORKORDER and APPTBOOK records use their first related
 * APPTBOOKASSIGNMENTS row. An APPTBOOKASSIGNMENTS record is used as it is. Any other record name,
 * or a missing assignment or book, gives false.
 */
package com.ibm.tivoli.maximo.appt.condition;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ApptBookAssignLaborCrew implements CustomCondition{

	@Override
	public boolean evaluateCondition(MboRemote mbo, Object objParam)
			throws MXException, RemoteException {
		boolean result = false;
        if (mbo != null) {
        	MboRemote apptBookAssignment = null;
        	// The record name chooses the assignment. For example, a WORKORDER with no assignments
        	// leaves it null, so the result is false.
        	if(mbo.getName().equals("WORKORDER")||mbo.getName().equals("APPTBOOK")){
        		MboSetRemote apptBookAssignmentsSet = mbo.getMboSet("APPTBOOKASSIGNMENTS");
        		apptBookAssignment = apptBookAssignmentsSet.getMbo(0);
        	}else if(mbo.getName().equals("APPTBOOKASSIGNMENTS")){
        		apptBookAssignment = mbo;
        	}
        	        	
        	if(apptBookAssignment != null){
        		MXServer server = MXServer.getMXServer();
        		MboSetRemote apptBookSet = server.getMboSet("APPTBOOK", apptBookAssignment.getUserInfo());
        		try {
        		// With no work zone on the assignment, only books whose work zone is null can
        		// match.
        		SqlFormat sqf = new SqlFormat(apptBookAssignment.getUserInfo(), "apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3");	
            	sqf.setObject(1, "UPPER", apptBookAssignment.getString("APPTBOOKNAME"));
            	sqf.setObject(2, "UPPER", apptBookAssignment.getString("WORKZONE"));
            	sqf.setObject(3, "UPPER", apptBookAssignment.getString("ORGID"));
            	apptBookSet.setWhere(sqf.format());
            	apptBookSet.reset();
            	MboRemote apptBook = apptBookSet.getMbo(0);
            	if (apptBook != null) {
            		result =  apptBook.getBoolean("ALLOWLABORASSIGN");
            	}
        		} finally {
        			// Closed in finally so the set is released even if a read fails.
        			apptBookSet.close();
        		}
        	}
        	
        }

        return result;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// Returning null means the condition cannot be turned into a where clause.
		return null;
	}

}
