package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
import psdi.app.meter.FldDeployedMeterMeterName;
import psdi.app.meter.MeterRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Custom field to set the default value of rolldownsource
 */
public class FldAssetMeterMeterName extends FldDeployedMeterMeterName
{
	public FldAssetMeterMeterName(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		// The parent action runs first; the meter and asset defaults below are set after it.
		super.action();		
		DeployedMeter dm = (DeployedMeter) getMboValue().getMbo();
		MeterRemote meter = dm.getTheMeter();		
		// A null or non-continuous meter leaves rolldownsource as it is and also skips the linear
		// defaults below.
		if (meter != null && meter.isContinuous())
		{			
			//get the proper translated rollDownSourceAccepted value (ASSET)
			String rolldownAcceptedFrom = getTranslator().toExternalDefaultValue("ROLLDOWNSOURCE", "ASSET", dm);
			//set the new default
			getMboValue("rolldownsource").setValue(rolldownAcceptedFrom, 11L);	
		}
				
		// linear assets default the measures from the asset unless already changed
		AssetMeter assetMeter = (AssetMeter)getMboValue().getMbo();
        // Only the first related ASSET record is used; when there is none, no measures are
        // defaulted.
        MboRemote assetMbo = assetMeter.getMboSet("ASSET").getMbo(0);
        if (assetMbo != null && meter != null && meter.isContinuous() && 
            assetMbo.getBoolean("IsLinear"))
        {
            // Measures the user has already edited are kept; only untouched ones take the asset's
            // values.
            if (!assetMeter.isModified("startmeasure"))
                assetMeter.setValue("STARTMEASURE", assetMbo.getDouble("STARTMEASURE"), NOACCESSCHECK);
            if (!assetMeter.isModified("endmeasure"))
                assetMeter.setValue("ENDMEASURE", assetMbo.getDouble("ENDMEASURE"), NOACCESSCHECK);
        }		
	}

}
