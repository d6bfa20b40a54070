package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldStartFinishDates;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class validates the failure mode start and completion dates
 * 
 * 
 */
public class PlusGFldFailureModeStartEndDates extends PlusGFldStartFinishDates
{
	public PlusGFldFailureModeStartEndDates(MboValue mbv) throws MXException
	{
		super(mbv);
		// These are the start and finish attributes that the base class pairs for this field.
		setStartDate("PLUSGFMSTART");
		setEndDate("PLUSGFMCOMPLETE");
	}
}
