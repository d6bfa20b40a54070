/*
 * Holds a time of day in the dateValue field inherited from the date type, but parses and formats
 * it with MXFormat's time routines. A blank string or a null Date marks the value null, and asDate
 * then returns null rather than the stored date.
 */
package psdi.util;

import java.util.Date;
import java.util.Locale;

public class MaxTypeTIME extends MaxTypeDATE
{

    public MaxTypeTIME(Locale locale)
    {
        super(locale);
    }

    public int getType()
    {
        return TIME;
    }

    public void setValue(String value) throws MXException
    {
        if(value == null || value.trim().length() == 0)
        {
            isNull = true;
        } else
        {
            dateValue = MXFormat.stringToTime(value, locale);
            isNull = false;
        }
    }

    public String asLocaleString(Locale l)
    {
        if(isNull())
            return "";
        else
            return MXFormat.timeToString(dateValue, l);
    }

    public Date asDate() throws MXException
    {
        if(isNull()) {
            return null;
        } else {
            return dateValue;
        }
    }

    public void setValue(Date value) throws MXException
    {
        if(value == null) {
            // A null Date clears dateValue as well, while the blank-string setter leaves the old
            // dateValue in place.
            isNull = true;
            dateValue = value;
        } else {
            dateValue = value;
            isNull = false;
        }
    }

    public Object clone()
    {
        MaxTypeTIME clone = new MaxTypeTIME(locale);
        clone.dateValue = dateValue;
        clone.isNull = isNull;
        clone.objectName = objectName;
        clone.attributeName = attributeName;
        return clone;
    }
}
