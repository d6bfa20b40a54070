package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetExpectedLife extends MboValueAdapter
{
	public FldAssetExpectedLife(MboValue mbv)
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
		// Calendar clamps the day when the target month is shorter. For example, adding 1 year to
		// 29 February gives 28 February.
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
		// The life date is cleared when the life is null or zero or there is no install date.
		if (getMboValue().isNull() || getMboValue().getInt() == 0 || asset.getDate("INSTALLDATE") == null){
			asset.setValueNull("EXPECTEDLIFEDATE", NOACCESSCHECK);
			return;
		}
		
 		int expectedLife = getMboValue().getInt();
 		// For example, installed 15 June with a life of 10 gives 15 June ten years later.
 		Date retDate = addYears(expectedLife, asset.getDate("INSTALLDATE"));
		asset.setValue("EXPECTEDLIFEDATE", retDate, NOACCESSCHECK);
	}
}
