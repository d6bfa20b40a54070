/*
 * PM route field that, after the standard handling, copies the cost center and owner department
 * from the chosen route onto the PM record.
 */
package cpc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMRoute;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRoute extends FldPMRoute 
{
	public FldRoute( MboValue mbv )
		throws MXException
	{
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
			MboSetRemote route = getMboValue().getMbo().getMboSet("$ROUTES",
								 "ROUTES",
								 "route='" + String.valueOf(getMboValue().getString()).replace("'", "''") + "'");
			// Only the first matching route is read; an empty route or no match sets both PM
			// fields to null, e.g. clearing the route also clears a cost center copied earlier.
			if ( !route.isEmpty() )
			{
				f_costcenter = route.getMbo(0).getString("F_COSTCENTER");
				f_ownerdept = route.getMbo(0).getString("F_OWNERDEPT");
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
		//將其設為Default值
		pmo.setValueNull("F_COSTCENTER", 11L);
		pmo.setValueNull("F_OWNERDEPT", 11L);
	}
}
