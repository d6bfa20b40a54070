/*
 * Field class for a location profile date that, when built, registers FROMDATE and TODATE with the
 * date comparison inherited from PlusGFldBasicDate.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocProfFromToDates extends PlusGFldBasicDate {

	public PlusGFldLocProfFromToDates(MboValue mbv) throws MXException {
		super(mbv);
		setCompareDates("FROMDATE", "TODATE", true, false);
	}
}
