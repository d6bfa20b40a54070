/*
 * Recomputes EXPECTEDLIFEDATE when the install date changes: the date becomes this value plus the
 * location's EXPECTEDLIFE years, or is cleared when this date is null or the life is zero. This
 * mirrors the logic driven from the expected-life field, so both paths give the same result for
 * the same pair of values.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldLocationInstallDate extends MboValueAdapter
{

    public FldLocationInstallDate(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * Same calculation as in FldLocationExpectedLife; keep the two copies in step so both fields
     * derive the same date.
     */
    protected Date addYears(int addYears, Date fromDate)
    {
        GregorianCalendar cy = new GregorianCalendar();
        cy.setTime(fromDate);

        // If the start date is a 29th and the result after adding the years
        // is not, step the day of the month back one day.
        boolean fromLeapYearDay = ((cy.get(Calendar.DAY_OF_MONTH) == 29) && (cy.get(Calendar.MONTH) == 2));

        cy.add(Calendar.YEAR, addYears);

        if (fromLeapYearDay && (cy.get(Calendar.DAY_OF_MONTH) != 29))
        {
            cy.add(Calendar.DAY_OF_MONTH, -1);
        }

        Date retDate = cy.getTime();
        return retDate;

    }

    public void action() throws MXException, RemoteException
    {

        Location location = (Location) this.getMboValue().getMbo();
        location.getInt("EXPECTEDLIFE");
        if (getMboValue().isNull() || (location.getInt("EXPECTEDLIFE") == 0))
        {
            location.setValueNull("EXPECTEDLIFEDATE", 11L);
        }
        else
        {
            // The life is read from the record and the start date from this field, so a life of
            // three moves this date forward three calendar years.
            Date retDate = addYears(location.getInt("EXPECTEDLIFE"), getMboValue().getDate());
            location.setValue("EXPECTEDLIFEDATE", retDate, 11L);
        }

    }
}
