/*
 * Stand-in for the maintenance host's field class of a line's location at any site (purchasing
 * lines). The setters name the line's fields that the host fills from the location (asset, GL
 * debit account, item, storeroom); that filling is not rebuilt: the field is a cross-site location.
 */
package psdi.app.common;

import psdi.app.location.FldCrossSiteLocation;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCommonCrossSiteLocation extends FldCrossSiteLocation
{
	public FldCommonCrossSiteLocation(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv, criteriaName);
	}

	public void setAssetnumField(String field)
	{
	}

	public void setGLDebitAcctField(String field)
	{
	}

	public void setItemnumField(String field)
	{
	}

	public void setItemsetidField(String field)
	{
	}

	public void setStoreLocField(String field, boolean set)
	{
	}
}
