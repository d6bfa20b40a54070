/*
 * Narrows the inherited company lookup to the record's organization when one is set, and reports a
 * disabled vendor with the company-disabled message.
 */
package cpc.app.workorder;

import psdi.app.company.FldCompany;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldVendor extends FldCompany {

	public FldVendor(MboValue mbv) throws MXException {
		super(mbv);
		String listCriteria = getListCriteria();
		setListCriteria(listCriteria
				+ " and ((:orgid is not null and orgid=:orgid) or (:orgid is null))");
		/* 设置Vendor disabled 返回值 */
		this.setErrorMessage("company", "companyDisabled");
	}
}
