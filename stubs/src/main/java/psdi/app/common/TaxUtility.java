/*
 * Stand-in for the maintenance host's tax helper: the tax fields of a record (TAX1.. of the
 * attribute prefix given, as many as TaxUtility.NUMBEROFTAXCODES) made read-only or editable.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class TaxUtility
{
	public static final int NUMBEROFTAXCODES = 5;

	private static final TaxUtility TAX_UTILITY = new TaxUtility();

	public static TaxUtility getTaxUtility()
	{
		return TAX_UTILITY;
	}

	/** The record's attributes prefix1..prefixN that exist, read-only or not. */
	public void setTaxesReadonly(MboRemote mbo, String prefix, boolean readOnly) throws MXException, RemoteException
	{
		for (int i = 1; i <= NUMBEROFTAXCODES; i++)
			if (mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(prefix + i) != null)
				mbo.setFieldFlag(prefix + i, MboRemote.READONLY, readOnly);
	}
}
