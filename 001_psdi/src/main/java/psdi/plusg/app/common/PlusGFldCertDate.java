/*
 * Date check that gives PlusGFldBasicDate the certificate acquisition and validity date pair, with
 * flags true and false.
 */
package psdi.plusg.app.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Compares CERTACQUDATE with CERTACQUVALDATE.
 */
public class PlusGFldCertDate extends PlusGFldBasicDate {

	public PlusGFldCertDate(MboValue mbv) throws MXException {
		super(mbv);
		setCompareDates("CERTACQUDATE", "CERTACQUVALDATE", true, false);
	}
	
}
