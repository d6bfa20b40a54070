/*
 * Stand-in for the maintenance host's date selector (non-persistent): the record of the dialog in
 * which a user builds a schedule pattern (DateSelectorUtil). The host assembles the pattern from
 * the dialog's fields; the stand-in keeps it whole in PATTERN.
 */
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class DateSelector extends NonPersistentMbo
{
	public DateSelector(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String createPattern() throws MXException, RemoteException
	{
		return getString("pattern");
	}
}
