/*
 * Configures the inherited start/finish date field logic to use the record's startdate and
 * finishdate attributes, set in the constructor right after the parent is built.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldStartFinishDates;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Represents the Start/Finish date fields of a permit-to-work
 */
public class PlusGFldPerWorkIssStartEndDates extends PlusGFldStartFinishDates
{
	public PlusGFldPerWorkIssStartEndDates(MboValue mbv)
			throws MXException
	{
		super(mbv);
		this.setStartDate("startdate");
		this.setEndDate("finishdate");
	}
}
