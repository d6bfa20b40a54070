/*
 * Site lookup that lists only active sites, narrows them to the current orgid once one is set, and
 * returns orgid and siteid together.
 */
package psdi.plusg.app.plusgsta;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSiteID extends FldSiteID
{

	public PlusGFldSiteID(MboValue mbv) throws MXException
	{
		super(mbv);

		String keys[] = {"orgid","siteid"};
		this.setListCriteria("active = :yes");
		// The orgid filter is added only under condition "1", so lookups before an org is chosen
		// still show active sites from every org.
		this.addConditionalListWhere("orgid", "1", "orgid=:orgid");
	    this.setLookupKeyMapInOrder(keys, keys);
	}
}
