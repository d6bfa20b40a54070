/*
 * Site lookup field that lists only active sites, adds an orgid condition to the list, and maps
 * orgid and siteid back from the chosen row.
 */
package psdi.plusg.app.plusgreg;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSiteID extends FldSiteID {

	public PlusGFldSiteID(MboValue dataBean) throws MXException {
		super(dataBean);
		String[] fields = new String[] {"orgid", "siteid"};
		setListCriteria("active = :yes");
		addConditionalListWhere("orgid","1","orgid=:orgid");
		setLookupKeyMapInOrder(fields, fields);
	}

}
