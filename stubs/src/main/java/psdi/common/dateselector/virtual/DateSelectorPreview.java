/*
 * Stand-in for the maintenance host's preview date of a date selector (non-persistent, PREVIEWDATE).
 */
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class DateSelectorPreview extends NonPersistentMbo
{
	public DateSelectorPreview(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
