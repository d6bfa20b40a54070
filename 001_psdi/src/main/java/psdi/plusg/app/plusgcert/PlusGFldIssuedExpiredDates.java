/*
 * Date domain shared by ISSUEDDATE and EXPIREDATE. It makes the base class compare the two dates,
 * with the issued date taken without hours.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIssuedExpiredDates extends PlusGFldBasicDate {
	public PlusGFldIssuedExpiredDates(MboValue mbv) throws MXException {
		super(mbv);
		boolean haveHours;
		String attributeName = mbv.getAttributeName();
		// Any attribute other than ISSUEDDATE, for example EXPIREDATE, gets haveHours set to true.
		if (attributeName.equalsIgnoreCase("ISSUEDDATE")) {
			haveHours = false;
		} else {
			haveHours = true;
		}
		setCompareDates("ISSUEDDATE", "EXPIREDATE", true, haveHours);
	}

}
