/*
 * Stand-in for the maintenance host's meter reading record (the base of asset and location meter
 * readings): a plain record; the host's rolling of readings into the meter is not rebuilt.
 */
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Reading extends Mbo
{
	public Reading(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
