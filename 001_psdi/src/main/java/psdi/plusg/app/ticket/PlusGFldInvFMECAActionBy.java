/*
 * Person-id field for an FMECA action-by attribute; its validation and lookup all come from
 * FldPersonID.
 */
package psdi.plusg.app.ticket;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldInvFMECAActionBy extends FldPersonID
{
	public PlusGFldInvFMECAActionBy(MboValue mbo) throws MXException
	{
		super(mbo);
	}
}
