/*
 * Field that makes a companion unit field required while it has a value; for ESTBENEFIT the
 * companion is ESTBENUNITS. Emptying the field makes the units optional, and on a change it also
 * clears them.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldSolListBenQuantity extends MboValueAdapter {

	/**
	 * Maps a field name to its unit field; relatedUnitField returns null for any attribute not
	 * listed.
	 */
	private String[][] fields = {
			{ "ESTBENEFIT", "ESTBENUNITS"}
	};
	
	public PlusGFldSolListBenQuantity(MboValue mbo)
	throws RemoteException, MXException {
		super(mbo);
		// No clearing at construction, so stored units survive loading.
		enableOrDisableRelatedField(false);
	}

	protected final String relatedUnitField() {
		String fld = getMboValue().getName().toUpperCase();
		String ret = null;
		for (int i=0; i<fields.length; i++)
			if (fields[i][0].equals(fld)) {
				ret = fields[i][1];
				break;
			}
		return ret;
	}

	public void action() throws MXException, RemoteException {
		super.action();
		enableOrDisableRelatedField(true);
	}

	protected final void enableOrDisableRelatedField(boolean clearValue) throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		if (!getMboValue().getCurrentValue().isNull())
			mbo.setFieldFlag(relatedUnitField(), REQUIRED, true);
		else {
			mbo.setFieldFlag(relatedUnitField(), REQUIRED, false);
			// Clearing happens only from action, so only a change to this field empties the units.
			if (clearValue)
				mbo.setValueNull(relatedUnitField(), 11L);
		}
	}
}
