package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetInstallDate extends MboValueAdapter
{
	public FldAssetInstallDate(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * Purpose : adds N years to a date
	 *
	 * @param addYears int number of years to add to current calendar date
	 * @param fromDate Date base date to add years to
	 * @returns Date new date adjusted by desired number of years
	 */
	protected Date addYears(int addYears, Date fromDate)
	{
		GregorianCalendar cy = new GregorianCalendar();

		cy.setTime(fromDate);

		boolean fromLeapYearDay = (cy.get(GregorianCalendar.DAY_OF_MONTH) == 29 && cy.get(GregorianCalendar.MONTH) == 2);

		cy.add(GregorianCalendar.YEAR, addYears);

		if (fromLeapYearDay && cy.get(GregorianCalendar.DAY_OF_MONTH) != 29)
		{
			cy.add(GregorianCalendar.DAY_OF_MONTH, -1);
		}

		return cy.getTime();
	}


	public void action() throws MXException, RemoteException
	{

		Asset asset = (Asset)getMboValue().getMbo();

		int expectedLife = asset.getInt("EXPECTEDLIFE");
 		// A null install date or a zero expected life clears the life date.
 		if (getMboValue().isNull() || asset.getInt("EXPECTEDLIFE") == 0 ){
			asset.setValueNull("EXPECTEDLIFEDATE", 11L);
			return;
		}

		int EXPECTED_LIFE = asset.getInt("EXPECTEDLIFE");
 		// The date is recomputed from the new install date. For example, installed 1 March with a
 		// life of 5 gives 1 March five years later.
 		Date retDate = addYears(EXPECTED_LIFE, getMboValue().getDate());
		asset.setValue("EXPECTEDLIFEDATE", retDate, 11L);
	}
}
