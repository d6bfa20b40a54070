/*
 * Stand-in for the maintenance host's field class of a linear feature: the value must be a FEATURE
 * of FEATURES (relationship FEATURE from the record's attribute).
 */
package psdi.app.feature;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldFeature extends MAXTableDomain
{
	public FldFeature(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv);
		setRelationship("FEATURES", "feature = :" + mbv.getAttributeName());
	}
}
