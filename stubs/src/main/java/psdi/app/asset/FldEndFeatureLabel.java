/*
 * Stand-in for the maintenance host's field class of the end feature label of a linear record:
 * the value must be a LABEL of an ASSETFEATURE at the site that the named attribute holds.
 */
package psdi.app.asset;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldEndFeatureLabel extends MAXTableDomain
{
	public FldEndFeatureLabel(MboValue mbv, String siteAttribute)
	{
		super(mbv);
		setSiteAttrAndRelationship(siteAttribute);
	}

	public void setSiteAttrAndRelationship(String siteAttribute)
	{
		setRelationship("ASSETFEATURE", "label = :" + getMboValue().getAttributeName() + " and siteid = :" + siteAttribute);
	}
}
