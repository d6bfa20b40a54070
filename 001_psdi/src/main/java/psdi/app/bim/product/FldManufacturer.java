/*
 * Company lookup limited to companies whose type is one of the external values for COMPTYPE M.
 * Both constructors wrap any existing list criteria in parentheses and append the type test. For
 * example, orgid = :orgid becomes (orgid = :orgid) AND type in (...), and an empty criteria
 * becomes just the type test.
 */
package psdi.app.bim.product;

import psdi.app.company.FldCompany;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 公司
 *
 */
public class FldManufacturer extends FldCompany {
	public FldManufacturer(MboValue mbv) throws MXException {
		super(mbv, "orgid");

		String statusList = getTranslator().toExternalList("COMPTYPE","M");
		String query = getListCriteria();
		if (query != null && query.length() > 0) {
			query = "(" + query + ") AND type in ("+statusList+")";
		} else {
			query = "type in ("+statusList+")";
		}
		this.setListCriteria(query);

	}
	
	public FldManufacturer(MboValue mbv, String criteriaName) throws MXException {
		super(mbv, criteriaName);
		
		String statusList = getTranslator().toExternalList("COMPTYPE","M");
		String query = getListCriteria();
		if (query != null && query.length() > 0) {
			query = "(" + query + ") AND type in ("+statusList+")";
		} else {
			query = "type in ("+statusList+")";
		}
		this.setListCriteria(query);
	}
	
}
