/*
 * Measure field on an asset feature. It rejects a start or end value when any of the feature's
 * specification rows lies outside the new range. For linear-referenced features under an asset, it
 * locks the sibling rows after a change.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssetFeatureMeasure extends FldMeasure 
{
	public FldAssetFeatureMeasure(MboValue mbv) 
	{
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException 
	{
		if (getMboValue().isNull()) {
			return;
		}

		super.validate();

		MboRemote assetFeature = getMboValue().getMbo();
		String measureTitle = getMboValue().getColumnTitle();

		// A column title containing END, in any case, marks the end field; the new value is then
		// paired with the saved start, and otherwise with the saved end.
		boolean endFld = measureTitle.toUpperCase().indexOf("END") > -1;

		// Matches spec rows on this asset feature that fall outside the range :1 to :2; for
		// example, a new start of 10 with an end of 50 rejects a spec row spanning 5 to 20, since
		// 5 < 10.
		String where = "refobjectid=:assetfeatureid and refobjectname='ASSETFEATURE' " +
				"and ((startmeasure<:1 or endmeasure>:2) or (startmeasure>:2 or endmeasure<:1))";

		SqlFormat sqf = new SqlFormat(assetFeature, where);    
		if(endFld)
		{
			sqf.setDouble(1, assetFeature.getDouble("STARTMEASURE"));
			sqf.setDouble(2, newMeasureVal);
		}
		else
		{
			sqf.setDouble(1, newMeasureVal);
			sqf.setDouble(2, assetFeature.getDouble("ENDMEASURE"));;
		}
		MboSetRemote assetFeaSet = assetFeature.getMboSet("$getAssetFeaSpec", "ASSETFEATURESPEC", sqf.format());   
		if (!assetFeaSet.isEmpty() && assetFeaSet.getMbo(0) != null)
		{ 
			// The set is closed on both paths before validate returns or throws.
			assetFeaSet.close();
			Object params[];
			params = (new Object[] {
					measureTitle, newMeasureVal
			});
			throw new MXApplicationException("meter", "notvalid", params);   
		} 
		assetFeaSet.close(); 
	}

	//after the changes on the field for End date / measure re-checks to see if any other measures need flagged as read only
	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote owner = null;
		if (getMboValue("ISLINEARREF").getBoolean())
		{
			if ((owner = getMboValue().getMbo().getOwner()) != null && (owner instanceof AssetRemote || owner.isBasedOn("ASSET")))
			{
				MboSetRemote msr = getMboValue().getMbo().getThisMboSet();
				MboRemote mr = null;
				int i = 0;
				MboRemote thisMbo = getMboValue().getMbo();
				// The loop stops at the first missing row or when the index reaches the set's
				// fetch stop limit, so the current row is the only one left editable.
				int fetchStopLimit = thisMbo.getThisMboSet().getMboSetInfo().getFetchStopLimit();
				do
				{
					if((mr = msr.getMbo(i)) == null)
						return;
					if(mr != thisMbo)
						mr.setFlag(MboConstants.READONLY, true);
				} while(++i != fetchStopLimit);
			}
		}
	}
}
