/*
 * Mirrors the input-range handler for the output-range flag. It refuses a calibration point whose
 * two range flags are both off, clears INPUTRANGE when this flag is checked, and then rewrites
 * outputprecision.
 */
package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusCFldToleranceOutputRange extends MboValueAdapter
{
	static public long NOVALIDATIONORACTION = 11L;
	static public int MAXFRACTION = 10;
	
	public PlusCFldToleranceOutputRange(MboValue mbv)
	{
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{	
		MboValue mboCurrent = getMboValue();	
		MboRemote mboRemote = mboCurrent.getMbo();
				
		if (!mboRemote.getBoolean("calpoint"))
		{
			return;
		}	
		
		// The check fails only when this flag is false and INPUTRANGE equals exactly "N". Any
		// other INPUTRANGE string lets it pass.
		if (getMboValue().getBoolean() || !mboRemote.getString("INPUTRANGE").equals("N"))
		{
			return;
		}
		
		throw new MXApplicationException ("plusdsplan", "AtLeastOneToleranceMustBeChecked");

	}
	
	public void action() throws MXException, RemoteException
	{
		MboValue mboCurrent = getMboValue();
		MboRemote mboRemote = mboCurrent.getMbo();
				
		if (mboRemote == null)
		{
			return;
		}
		
		// need to turn off the other tolerance option
		if (mboCurrent.getBoolean()) {
			// Uses the same 11L flag value as NOVALIDATIONORACTION when clearing the opposite
			// flag.
			mboRemote.setValue("INPUTRANGE", false, 11L);
		}
		
		MboRemote thisMbo = mboCurrent.getMbo();
		
		if (thisMbo instanceof PlusCWODSInstr ) {
			return;
		} else {
			int precision = mboCurrent.getMbo().getInt("outputprecision");

			// PlusCWODSInstr records return before this step. A precision of 0 becomes empty, and
			// a precision of 5 is set to 6 and then to 5 with flag 512L.
			if (precision == 0) {
				mboCurrent.getMbo().setValue("outputprecision", "");
					
			} else {
				mboCurrent.getMbo().setValue("outputprecision", precision + 1, 512L);
				mboCurrent.getMbo().setValue("outputprecision", precision, 512L);
			}
		}

	}
}
