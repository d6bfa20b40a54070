/*
 * Field class that adds no behaviour beyond the inherited MboValueAdapter defaults.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusGFldPhysicalLocation extends MboValueAdapter {

	public PlusGFldPhysicalLocation() {
		super();
	}

	public PlusGFldPhysicalLocation(MboValue mbovalue) {
		super(mbovalue);
	}
}
