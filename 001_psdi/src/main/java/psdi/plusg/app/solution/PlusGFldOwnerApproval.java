/*
 * Boolean approval flag that drives its companion fields. While the flag is true, the approver
 * field is required and editable, and on change the approval date gets the server date. While it
 * is false or null, the approver is read-only and optional, and on change both approver and date
 * are cleared. The two tables map a flag's attribute name to those companion fields.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldOwnerApproval extends MboValueAdapter {
	
	/**
	 * Only PLUSGOWNERGROUPAPP has an approver field here; for PLUSGOWNERAPP relatedUnitField
	 * returns null and the flag loop does nothing.
	 */
	private String[][] fields = {
			{ "PLUSGOWNERGROUPAPP", "PLUSGAPPBYOWNGRP"}
	};
	
	private String[][] dateFields = {
		{ "PLUSGOWNERAPP", "PLUSGOWNERAPPDATE"},
		{ "PLUSGOWNERGROUPAPP", "PLUSGOWNGRPAPPDATE"}
	};

	public PlusGFldOwnerApproval(MboValue mbo)
	throws RemoteException, MXException {
		super(mbo);
		// At construction the flags are set without clearing, so existing approver values survive
		// loading.
		enableOrDisableRelatedField(false);
	}

	/**
	 * Matching uses the upper-cased attribute name. The whole row is returned, with companion
	 * fields from index 1, or null if no row matches.
	 */
	protected final String[] relatedUnitField(String[][] fields) {
		String fld = getMboValue().getName().toUpperCase();
		String ret[] = null;
		for (int i=0; i<fields.length; i++)
			if (fields[i][0].equals(fld)) {
				ret = fields[i];
				break;
			}
		return ret;
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		// Flags run first, so the approver is handled before the date is filled or cleared.
		enableOrDisableRelatedField(true);
		fillDateFields();
	}

	protected final void enableOrDisableRelatedField(boolean clearValue) throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		String[] FLD_NAMES = relatedUnitField(fields);
		for (int i = 1; (FLD_NAMES != null) && (i < FLD_NAMES.length); i++)
			if (!getMboValue().isNull() && getMboValue().getBoolean()){
				mbo.setFieldFlag(FLD_NAMES[i], REQUIRED, true);
				mbo.setFieldFlag(FLD_NAMES[i], READONLY, false);
			} else {
				mbo.setFieldFlag(FLD_NAMES[i], REQUIRED, false);
				mbo.setFieldFlag(FLD_NAMES[i], READONLY, true);
				if (clearValue)
					mbo.setValueNull(FLD_NAMES[i], 11L);
			}
	}
	
	protected void fillDateFields() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		String[] FLD_NAMES = relatedUnitField(dateFields);
		// The null check lets a flag with no date row skip the loop; for PLUSGOWNERAPP it stamps
		// or clears PLUSGOWNERAPPDATE.
		for (int i = 1; (FLD_NAMES != null) && (i < FLD_NAMES.length); i++)
			if (!getMboValue().isNull() && getMboValue().getBoolean())
				mbo.setValue(FLD_NAMES[i], MXServer.getMXServer().getDate(), 11L);
			else
				mbo.setValueNull(FLD_NAMES[i], 11L);
	}
}
