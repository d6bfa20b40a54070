/*
 * Same certificate date pair check as PlusGFldCertDate, but with both trailing setCompareDates
 * flags passed as true.
 */
package psdi.plusg.app.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Compares CERTACQUDATE with CERTACQUVALDATE.
 */
public class PlusGFldCertExpiredDates extends PlusGFldBasicDate {

	public PlusGFldCertExpiredDates(MboValue mbv) throws MXException {
		super(mbv);
		setCompareDates("CERTACQUDATE", "CERTACQUVALDATE", true, true);
	}
	
}
