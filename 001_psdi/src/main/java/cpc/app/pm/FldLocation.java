/*
 * PM location field that, after the standard handling, copies the cost center and owner department
 * from the chosen location onto the PM record.
 */
package cpc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocation extends FldPMLocation {
	public FldLocation(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action()
			throws MXException, RemoteException
	{
		super.action();

		String f_costcenter = null;
		String f_ownerdept = null;

		if ( !getMboValue().isNull() )
		{
			// quotes are doubled so the value stays inside the SQL literal
			MboSetRemote location = getMboValue().getMbo().getMboSet("$LOCATIONS",
																	 "LOCATIONS",
																	 "location='" + String.valueOf(getMboValue().getString()).replace("'", "''") + "'");
			// Only the first matching row is read; if the field is empty or no location matches,
			// both PM fields are set to null rather than keeping values copied earlier.
			if ( !location.isEmpty() )
			{
				f_costcenter = location.getMbo(0).getString("F_COSTCENTER");
				f_ownerdept = location.getMbo(0).getString("F_OWNERDEPT");
			}
		}

		if ( f_costcenter != null )
		{
			getMboValue("F_COSTCENTER").setValue(f_costcenter, 11L);
		}
		else
		{
			getMboValue("F_COSTCENTER").setValueNull(11L);
		}

		if ( f_ownerdept != null )
		{
			getMboValue("F_OWNERDEPT").setValue(f_ownerdept, 11L);
		}
		else
		{
			getMboValue("F_OWNERDEPT").setValueNull(11L);
		}
	}

	/**
	 * Clears only the two copied fields on the given PM record.
	 */
	public void resetWo(MboRemote pmo) throws MXException, RemoteException
	{
		pmo.setValueNull("F_COSTCENTER", 11L);
		pmo.setValueNull("F_OWNERDEPT", 11L);
	}
}
