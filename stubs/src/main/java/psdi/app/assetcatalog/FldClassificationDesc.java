/*
 * Stand-in for the maintenance host's field class of the description of a classification.
 */
package psdi.app.assetcatalog;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldClassificationDesc extends MboValueAdapter
{
	public FldClassificationDesc(MboValue mbv)
	{
		super(mbv);
	}
}
