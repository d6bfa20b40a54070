package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldReauditDates extends PlusGFldBasicDate  {

	/**
	 * One field class serves both reaudit dates; the base class checks the request date against
	 * the validation date.
	 */
	public PlusGFldReauditDates (MboValue mbo) throws MXException 
	{
		super(mbo);
		
		// Compare the reaudit request date with the reaudit request validation date.
		setCompareDates("REAUDITREQDATE", "REAUDITREQVALDATE", false, false);
	}
}
