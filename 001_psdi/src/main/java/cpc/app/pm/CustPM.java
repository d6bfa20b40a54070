/*
 * PM record whose save refuses to proceed when F_TACASE is checked and F_COSTNUM is empty.
 */
package cpc.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusc.app.pm.PlusCPM;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPM extends PlusCPM implements CustPMRemote
{
    private static final long serialVersionUID = 1L;

    public CustPM(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void save()
            throws MXException, RemoteException
    {
        if ( getBoolean("F_TACASE") ) 
        {
			if ( getString("F_COSTNUM") == null || getString("F_COSTNUM").equals("") )
			{
				Object[] params = {
					getMboValue("F_COSTNUM").getColumnTitle()
				};
				// Thrown before super.save, so nothing is saved; the message is filled with the
				// cost number field's title.
				throw new MXApplicationException("system", "null", params);
			}
        }

        super.save();
    }
}
