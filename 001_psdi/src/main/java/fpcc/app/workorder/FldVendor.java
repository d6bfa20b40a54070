package fpcc.app.workorder;

import psdi.app.company.FldCompany;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The Vendor field:<br>
 * The method restricts the List Criteria for the Vendor field to the
 * organization, when one is set.
 */
public class FldVendor extends FldCompany {

	/**
	 * Field Constructor
	 */
	public FldVendor(MboValue mbv) throws MXException {
		super(mbv);
		String listCriteria = getListCriteria();
		// With no organization, the added clause lets companies from every organization through.
		// Otherwise only the matching orgid is listed.
		setListCriteria(listCriteria + " and ((:orgid is not null and orgid=:orgid) or (:orgid is null))");
		setErrorMessage("company", "companyDisabled");

	}
}
