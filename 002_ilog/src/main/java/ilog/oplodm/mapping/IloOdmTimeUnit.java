/*
 * Enumerates the time units used for decision service parameters, each carrying an integer code, a
 * name and a literal, which are the same text for every constant here. Constants are found by
 * literal, by name or by code, each lookup returning null when nothing matches, and
 * getMilliseconds() gives a unit's fixed length in milliseconds where one is defined.
 */
package ilog.oplodm.mapping;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <B>
 * An IloOdmTimeUnit is an enumerator value designed to represent the 
 * time unit in the Decision Service Parameters.</B>
 */
public enum IloOdmTimeUnit 
{

    UNDEFINED(0, "UNDEFINED", "UNDEFINED"),
	NANOSECOND(1, "NANOSECOND", "NANOSECOND"),
	MICROSECOND(2, "MICROSECOND", "MICROSECOND"),
	MILLISECOND(3, "MILLISECOND", "MILLISECOND"),
	SECOND(4, "SECOND", "SECOND"),
	MINUTE(5, "MINUTE", "MINUTE"),
	HOUR(6, "HOUR", "HOUR"),
	DAY(7, "DAY", "DAY"),
	WEEK(8, "WEEK", "WEEK"),
	MONTH(9, "MONTH", "MONTH"),
	YEAR(10, "YEAR", "YEAR");
	
    /**
     * These codes equal the first constructor argument of each constant, so get(int) and
     * getValue() undo each other.
     */
    public static final int UNDEFINED_VALUE = 0;
    public static final int NANOSECOND_VALUE = 1;
    public static final int MICROSECOND_VALUE = 2;
    public static final int MILLISECOND_VALUE = 3;
    public static final int SECOND_VALUE = 4;
    public static final int MINUTE_VALUE = 5;
    public static final int HOUR_VALUE = 6;
    public static final int DAY_VALUE = 7;
    public static final int WEEK_VALUE = 8;
    public static final int MONTH_VALUE = 9;
    public static final int YEAR_VALUE = 10;

    private final int value;
    /**
     * Separate from Enum.name(); getName() returns this field.
     */
    private final String name;
    private final String literal;

    /**
     * Listed in code order, so each constant's index equals its value, and VALUES follows the same
     * order.
     */
    private static final IloOdmTimeUnit[] VALUES_ARRAY =
        new IloOdmTimeUnit[] 
        {
        	UNDEFINED, NANOSECOND, MICROSECOND, MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
        };

    public static final List<IloOdmTimeUnit> VALUES =
        Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /**
     * Compares with toString(), which returns the literal; matching is exact and case-sensitive.
     */
    public static IloOdmTimeUnit get(String literal) 
    {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) 
        {
            IloOdmTimeUnit result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) 
            {
                return result;
            }
        }
        return null;
    }
    
    public static IloOdmTimeUnit getByName(String name) 
    {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) 
        {
            IloOdmTimeUnit result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) 
            {
                return result;
            }
        }
        return null;
    }

    /**
     * Codes outside 0 to 10 give null.
     */
    public static IloOdmTimeUnit get(int value) 
    {
      switch (value)
      {
          case UNDEFINED_VALUE: return UNDEFINED;
          case NANOSECOND_VALUE: return NANOSECOND;
          case MICROSECOND_VALUE: return MICROSECOND;
          case MILLISECOND_VALUE: return MILLISECOND;
          case SECOND_VALUE: return SECOND;
          case MINUTE_VALUE: return MINUTE;
          case HOUR_VALUE: return HOUR;
          case DAY_VALUE: return DAY;
          case WEEK_VALUE: return WEEK;
          case MONTH_VALUE: return MONTH;
          case YEAR_VALUE: return YEAR;
      }
      return null;
    }

    IloOdmTimeUnit(int value, String name, String literal)
    {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    public int getValue()
    {
       return value; 
    }

    public String getName()
    {
       return name; 
    }

    public String getLiteral()
    {
       return literal; 
    }

    /**
     * Returns the literal value of the enumerator, which is its string representation.
     */
    public String toString()
    {
        return literal;
    }
    
    /**
     * Returns -1 for UNDEFINED, for the units below one millisecond and for MONTH and YEAR. The
     * others are exact, e.g. WEEK is 1000 * 3600 * 24 * 7 = 604,800,000, which still fits in an
     * int.
     */
    public int getMilliseconds() {
	    switch (value)
	    {
	        case UNDEFINED_VALUE: return -1;
	        case NANOSECOND_VALUE: return -1;
	        case MICROSECOND_VALUE: return -1;
	        case MILLISECOND_VALUE: return 1;
	        case SECOND_VALUE: return 1000;
	        case MINUTE_VALUE: return 60000;
	        case HOUR_VALUE: return 1000 * 3600;
	        case DAY_VALUE: return 1000 * 3600 * 24;
	        case WEEK_VALUE: return 1000 * 3600 * 24 * 7;
	        case MONTH_VALUE: return -1;
	        case YEAR_VALUE: return -1;	        
	    }
	    return -1;
    }


}
