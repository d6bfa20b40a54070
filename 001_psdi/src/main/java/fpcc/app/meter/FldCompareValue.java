/*
 * Checks that a meter's limit fields stay in descending order whenever one of them is validated.
 * It gathers the limits that hold a value and compares each with the next one that is set. The
 * first pair that is not strictly descending raises an error naming both fields.
 */
package fpcc.app.meter;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCompareValue extends MboValueAdapter {
	public FldCompareValue(MboValue mbv) {
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		// A cleared field is never compared, so any limit can be emptied without error.
		if (getMboValue().isNull()) {
			return;
		}
		
		// Limits ordered from highest to lowest; each set value must exceed the next set one
		String[] list = {"F_UPPERACTION", "F_UPPERWARNING", "F_LOWERWARNING", "F_LOWERACTION"};
		Vector nameList = new Vector();
		Vector valueList = new Vector();
		// Null limits are dropped, so gaps are skipped. For example, with upper action 100, lower
		// action 10 and both warnings empty, only 100 against 10 is compared.
		for (int i = 0; i < list.length; i ++) {
			if (! getMboValue(list[i]).isNull()) {
				nameList.add(list[i]);
				valueList.add(Double.valueOf(getMboValue(list[i]).getDouble()));				
			}
		}
		
		int count = 0;
		// Fewer than two set limits leaves nothing to compare.
		if (valueList.size() > 1) {
			count = valueList.size() - 1;
		} else {
			return;
		}
		
		for (int i = 0; i < count; i ++) {	
			Double d1 = (Double) valueList.get(i);
			Double d2 = (Double) valueList.get(i + 1);
			// The test is strict, so equal neighbours also fail. Upper warning 50 with lower
			// warning 50 raises the error.
			if (d1.doubleValue() > d2.doubleValue()) {
				continue;
			} else {
				String name1 = (String) nameList.get(i);
				String name2 = (String) nameList.get(i + 1);
				// The lower field's title comes first in the message parameters, then the higher
				// field's title.
				Object[] params = {getMboValue(name2).getColumnTitle(), getMboValue(name1).getColumnTitle()}; 
				throw new MXApplicationException("common", "LowerBiggerThanUpper", params);
			}
		}		
	}
}
