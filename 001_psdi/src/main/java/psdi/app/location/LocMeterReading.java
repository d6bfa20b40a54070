/*
 * A meter reading recorded against a location. init makes the location field required. On save, an
 * existing reading whose modifiedreading and modifieddelta are both set takes those values as its
 * READING and DELTA. The first related deployed meter then gets the new reading, and also its
 * last-reading fields when this reading is the most recent. The modified value is copied to each
 * child reading. A new reading is instead passed to the owning LocationMeter to spread to the
 * assets at the location. The parent save always runs last.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.app.meter.DeployedMeter;
import psdi.app.meter.Reading;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class LocMeterReading extends Reading implements LocMeterReadingRemote
{

	public LocMeterReading(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

  	/**
  	  * initialize
  	  */
  	public void init() throws MXException
  	{
    		super.init();
    		// Every reading has the location field marked required once init runs, after the
    		// parent's own setup.
    		setFieldFlag("location", REQUIRED, true);

  	}
  	
  	/**
  	 * Update the child readings on the asset at this location
  	 * @throws MXException
  	 * @throws RemoteException
  	 */
  	private void updateChildReadings() throws MXException, RemoteException
  	{
  		MboSetRemote childReadingSet = getMboSet("CHILDMETERREADINGS");
  		MboRemote childReading = null; 
  		// Walks the related set by index until getMbo returns null, so an empty set does nothing.
  		// Each child gets the same delta flag as this reading and only the matching modified
  		// value: the delta when the flag is true, otherwise the reading.
  		for(int p=0; (childReading = childReadingSet.getMbo(p)) != null; p++) {
  			
  			if(getBoolean("ISMODIFICATIONADELTA")) {
  				childReading.setValue("ISMODIFICATIONADELTA", true, NOACCESSCHECK);
  				childReading.setValue("modifieddelta", getDouble("modifieddelta"), NOACCESSCHECK);
  			} else {
  				childReading.setValue("ISMODIFICATIONADELTA", false, NOACCESSCHECK);
  				childReading.setValue("modifiedreading", getDouble("modifiedreading"), NOACCESSCHECK);
  			}
  		}
  	}
  	
        
  	public void save() throws MXException, RemoteException
  	{
  		MboRemote owner = this.getOwner();
  		//for an existing reading that was modified, replace the reading and delta with the modified values
  		if (!this.toBeAdded() && !isNull("modifiedreading") && !isNull("modifieddelta")) {
			setValue("READING", getDouble("modifiedreading"), NOACCESSCHECK);
  			setValue("DELTA", getDouble("modifieddelta"), NOACCESSCHECK);
  			
  			//update last reading/last reading date if there is a deployedmeter
  			DeployedMeter deployedMeter = null;
  			MboSetRemote deployedMeterSet = getMboSet("DEPLOYEDMETER");
  			
  			// Only the first deployed meter in the set is updated. An empty set skips the meter
  			// updates, but the child readings below still change.
  			if (!deployedMeterSet.isEmpty()) {
  				deployedMeter = (DeployedMeter)deployedMeterSet.getMbo(0);
  				deployedMeter.setIsReadingUpdate(true);
  				deployedMeter.setOrigMRUpdate(this);
  				deployedMeter.setValue("newreadingdate", getDate("readingdate"), 11L);
  				deployedMeter.setValue("newreading", getString("reading"), NOACCESSCHECK);
  				
  				if (deployedMeter.isReadingMostRecentReading(getDate("readingdate") )) {
  					Locale client_locale = getUserInfo().getLocale();
 	  				String meterreading = getString("reading");						    	  
	  			  				  		
  					Double value = 0.0;
		    	  
  					// When the server's default language differs from the client's, the reading
  					// text is parsed with the client locale and reformatted in the default locale.
  					// For example, a value of 1234.5 becomes "1,234.5" under an English default
  					// locale. When the languages match, the text is stored as it stands.
  					if (!Locale.getDefault().getLanguage().equals(client_locale.getLanguage())) {					
  						value = MXFormat.stringToDouble(meterreading, client_locale);
  						meterreading = NumberFormat.getNumberInstance(Locale.getDefault()).format(value);					
  					}
		    	 
  					deployedMeter.setValue("lastreading", meterreading, NOACCESSCHECK);
  					deployedMeter.setValue("lastreadingdate", getDate("readingdate"), NOACCESSCHECK);
  					deployedMeter.setValue("lastreadinginspctr", getString("inspector"), NOACCESSCHECK);
  				}
  			}
  				  			  			
  			
  			//also update the child readings
  			updateChildReadings();
  		}
  		
  		//when creating a new reading, propagate it to the assets at this location
  		if (this.toBeAdded()) {
  			((LocationMeter)owner).propagateNewLocMeterReadingToAssetsAtLoc(getLong("meterreadingid"));
  		} 
  		
		// Runs after the value replacement and the propagation above. A new reading casts its
		// owner to LocationMeter first, so that cast must succeed before the parent save is
		// reached.
		super.save();
		
  		
  		
  	}



}
