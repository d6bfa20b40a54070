/*
 * Failure mode date field that applies the shared start and finish date logic to PLUSGFMSTART as
 * the start and PLUSGFMCOMPLETE as the end.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldStartFinishDates;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailureModeStartEndDates extends PlusGFldStartFinishDates 
{
    public PlusGFldFailureModeStartEndDates(MboValue mbv) throws MXException
    {
	     super(mbv);
	     setStartDate( "PLUSGFMSTART");
	     setEndDate( "PLUSGFMCOMPLETE");
    }
}
