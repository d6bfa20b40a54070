/*
 * Recomputes EXPECTEDLIFEDATE from this expected-life value, in years, and the location's
 * INSTALLDATE. A null or zero life, or a missing install date, clears the date instead.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldLocationExpectedLife extends MboValueAdapter
{

    public FldLocationExpectedLife(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * The years are added with a GregorianCalendar in the default time zone, so the month and day
     * normally stay the same; a life of five moves the date five calendar years forward.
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
        // Any one of the three conditions clears the date; a zero life counts the same as no life.
        if (getMboValue().isNull() || (getMboValue().getInt() == 0) || (location.getDate("INSTALLDATE") == null))
        {
            location.setValueNull("EXPECTEDLIFEDATE", NOACCESSCHECK);
        }
        else
        {
            int expectedLife = getMboValue().getInt();
            Date retDate = addYears(expectedLife, location.getDate("INSTALLDATE"));
            // The derived date is written with NOACCESSCHECK, so it is set even when the field is
            // read-only.
            location.setValue("EXPECTEDLIFEDATE", retDate, NOACCESSCHECK);
        }

    }
}
