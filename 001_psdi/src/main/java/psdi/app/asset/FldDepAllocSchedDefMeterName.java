/*
 * Limits the meter name lookup to meters whose type matches the external default value of
 * CONTINUOUS, and checks the entered name through the METER relationship.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldDepAllocSchedDefMeterName extends MAXTableDomain {
	public FldDepAllocSchedDefMeterName(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		String metertype = getMboValue().getMbo().getTranslator().toExternalDefaultValue("METERTYPE", "CONTINUOUS");
		setRelationship("METER", "metername = :metername");
		StringBuilder builder = new StringBuilder();
		// The type is bound as a parameter typed by meter.metertype, so SqlFormat formats the
		// value rather than it being pasted into the text.
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "METERTYPE=:1");
		sqf.setObject(1, "meter", "metertype", metertype);
		builder.append(sqf.format());
		setListCriteria(builder.toString());
		String[] variables = new String[] {"metername"};
		String[] keys = new String[] {"metername"};
		// Choosing a meter in the lookup copies its metername into this record's metername.
		setLookupKeyMapInOrder(variables,keys);
	}
}
