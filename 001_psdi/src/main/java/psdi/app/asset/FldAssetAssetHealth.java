/*
 * Field action that derives the asset's industryhealthgrade from its health score. A score outside
 * 0–100 first sets INVALID. Then every AHSCOREMAP row whose inclusive lowerlimit–upperlimit range
 * holds the score sets the grade to that row's value.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetAssetHealth extends MboValueAdapter
{
	public FldAssetAssetHealth(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		if(getMboValue().isNull())
			return;
		Mbo asset = getMboValue().getMbo();
		MboSetRemote ahScoreMapSet = asset.getMboSet("AHSCOREMAP");
		Mbo ahScoreMap = null;
		int i=0;
		int assethealth = getMboValue().getInt();
		if((assethealth<0)||(assethealth>100))
			asset.setValue("industryhealthgrade", "INVALID",11L);
		// Rows are scanned to the end without stopping, so when ranges overlap the last match
		// wins; for example, score 75 with rows 0–80 and 70–100 takes the second row's value.
		while((ahScoreMap=(Mbo)ahScoreMapSet.getMbo(i))!=null)
		{
			int lowerLimit = ahScoreMap.getInt("lowerlimit");
			int upperLimit = ahScoreMap.getInt("upperlimit");
			if(assethealth>=lowerLimit&&assethealth<=upperLimit)
				asset.setValue("industryhealthgrade", ahScoreMap.getString("value"),11L);
			i++;
		}
	}
	
}
