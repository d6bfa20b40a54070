package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class validates a temp until date attribute, ignoring the time part
 * 
 * 
 */
public class PlusGFldTempUntil extends PlusGFldBasicDate
{
	public PlusGFldTempUntil(MboValue mbv) throws MXException
	{
		super(mbv);
		// The base date check ignores the time of day for this field.
		setIgnoreTime(true);
	}
}
