package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * When the flag set to false, the related field will be set to null and uneditable
 * When the flag set to true, the related field is editable
 * 
 */
public class PlusGFldHfFlag extends MboValueAdapter 
{
	/**
	 * Each row starts with the flag attribute and lists the fields it governs; index 0 itself is
	 * never changed.
	 */
	private String fields[][] = {
			{"PLUSGMANHF", "PLUSGHFREQBY"},
			{"PLUSGHFAPP", "PLUSGHFAPPBY", "PLUSGHFAPPBYNAME"}
	};
	/**
	 * Same layout: the flag name, then the date fields stamped when that flag is true.
	 */
	private String dateFields[][] = {
			{"PLUSGHFAPP", "PLUSGHFAPPROVALDATE"},
	};
	
	/**
	 * Constructor
	 * @param mbv
	 */
	public PlusGFldHfFlag(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		// This sets field flags only; false keeps the existing related values during construction.
		enableOrDisableRelatedField(false);
	}
	/**
	 * return the related fields to HF Flags
	 *
	 * @param relatedUnitFields
	 * @return
	 */
	protected final String[] relatedUnitField(String relatedUnitFields[][]) {
		// Matches on the upper-cased attribute name and returns null when no row matches.
		String currField = getMboValue().getName().toUpperCase();
		String result[] = null;
		for (int i=0; i<relatedUnitFields.length; i++) {
			if (relatedUnitFields[i][0].equals(currField)) {
				result = relatedUnitFields[i];
				break;
			}
		}
		return result;
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		enableOrDisableRelatedField(true);
		fillDateFields();
	}
	
	/**
	 * disable or enable user and date flag
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	protected final void enableOrDisableRelatedField(boolean triggerEvent) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();

		if (mbo instanceof PlusGIncident || mbo instanceof PlusGProblem
				|| mbo instanceof PlusGRCFAResults) 
		{
			String relatedFields[] = relatedUnitField(fields); 
			// Requires this attribute to have a row in fields, since the result is used without a
			// null check.
			for (int i=1; i<relatedFields.length; i++) 
			{
				// A null flag is treated like false.
				if (!getMboValue().isNull() && getMboValue().getBoolean())
				{
					mbo.setFieldFlag(relatedFields[i], REQUIRED, true);
					mbo.setFieldFlag(relatedFields[i], READONLY, false);
				}
				else 
				{
					mbo.setFieldFlag(relatedFields[i], REQUIRED, false);
					mbo.setFieldFlag(relatedFields[i], READONLY, true);
					// Related values are cleared only on a user change, not when the object is
					// constructed.
					if (triggerEvent) {
						mbo.setValueNull(relatedFields[i], 11L);
					}
				}
			}
		}
	}
	
	protected void fillDateFields() throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		String dateFields[] = relatedUnitField(this.dateFields);
		// The null check lets flags with no row in dateFields skip stamping.
		for(int i = 1 ; dateFields != null && i < dateFields.length ; i++)
		{
			if (!getMboValue().isNull() && getMboValue().getBoolean()) {
				mbo.setValue(dateFields[i], MXServer.getMXServer().getDate(), 11L);
			}
			else {
				mbo.setValueNull(dateFields[i], 11L);
			}
		}
	}
}
