/*
 * Boolean approval flag for the global, regional and local levels of a solution, each with its own
 * approver and date fields. While a flag is true, its approver is required and editable, and on
 * change its date gets the server date. When the flag is false or null, the approver is read-only
 * and optional, and on change both approver and date are cleared. relatedUnitField finds the table
 * row for the attribute this instance serves.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldSolutionApproval extends MboValueAdapter {
	
	/**
	 * Rows are keyed by the flag's upper-case attribute name; each row's later entries are the
	 * fields that flag controls.
	 */
	private String[][] fields = {
			{ "PLUSGGLOBALAPP", "PLUSGAPPBYGLOBAL"}, {"PLUSGREGIONALAPP", "PLUSGAPPBYREG"}, {"PLUSGLOCALAPP", "PLUSGAPPBYLOCAL"}
	};
	
	private String[][] dateFields = {
		{ "PLUSGGLOBALAPP", "PLUSGGLOBALAPPDATE"}, {"PLUSGREGIONALAPP", "PLUSGREGAPPDATE"}, 
		{"PLUSGLOCALAPP", "PLUSGLOCALAPPDATE"}
	};

	public PlusGFldSolutionApproval(MboValue mbo)
	throws RemoteException, MXException {
		super(mbo);
		// At construction the flags are set without clearing, so loading a record keeps its
		// approvers.
		enableOrDisableRelatedField(false);
	}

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
		enableOrDisableRelatedField(true);
		// Flags run before dates, and both read the same flag value, so approver and date follow
		// the same state.
		fillDateFields();
	}

	protected final void enableOrDisableRelatedField(boolean clearValue) throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		String[] FLD_NAMES = relatedUnitField(fields);
		for (int i = 1; i < FLD_NAMES.length; i++)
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
		// For example, setting PLUSGREGIONALAPP true stamps PLUSGREGAPPDATE with the server date,
		// and setting it false nulls it.
		for (int i = 1; (FLD_NAMES != null) && (i < FLD_NAMES.length); i++)
			if (!getMboValue().isNull() && getMboValue().getBoolean())
				mbo.setValue(FLD_NAMES[i], MXServer.getMXServer().getDate(), 11L);
			else
				mbo.setValueNull(FLD_NAMES[i], 11L);
	}
}
