package com.ibm.tivoli.maximo.dbmanage.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * This enumeration is used to store variable types that may be used
 * with the AttributeStorage class.
 */
public enum AttributeClass {
	String,
	Boolean,
	Integer,
	Long,
	Double,
	DateTime,
	Date,
	Time;
	/**
	 * Since there are several MAXType terms used for MBO classifications, this code
	 * returns the implemented AttributeClass based on the MAXType that is given to 
	 * the method.
	 * @param maxType This is the MAXType string that is being used in MBO implementation.
	 * @return This is the enumeration for the AttributeClass that store the items of
	 *   the same storage type (string object, integer, double, etc...)
	 */
	public static AttributeClass forMaxType(String maxType)
	{
		// A null maxType throws NullPointerException. Types not listed return null, and
		// getTableASD leaves such columns out.
		if(maxType.equals("ALN"))
			return AttributeClass.String;
		else if(maxType.equals("LONGALN"))
			return AttributeClass.String;
		else if(maxType.equals("GL"))
			return AttributeClass.String;
		else if(maxType.equals("UPPER"))
			return AttributeClass.String;
		else if(maxType.equals("LOWER"))
			return AttributeClass.String;
		else if(maxType.equals("CLOB"))
			return AttributeClass.String;
		else if(maxType.equals("DATE"))
			return AttributeClass.Date;
		else if(maxType.equals("DATETIME"))
			return AttributeClass.DateTime;
		else if(maxType.equals("TIME"))
			return AttributeClass.Time;
		else if(maxType.equals("YORN"))
			return AttributeClass.Boolean;
		else if(maxType.equals("INTEGER"))
			return AttributeClass.Integer;
		else if(maxType.equals("SMALLINT"))
			return AttributeClass.Integer;
		else if(maxType.equals("BIGINT"))
			return AttributeClass.Long;

		else if(maxType.equals("AMOUNT"))
			return AttributeClass.Double;
		else if(maxType.equals("DECIMAL"))
			return AttributeClass.Double;
		else if(maxType.equals("DURATION"))
			return AttributeClass.Double;
		else if(maxType.equals("FLOAT"))
			return AttributeClass.Double;
		// Should return null if unknown storage class.
		return null;
	}
	public void setPreparedParam(PreparedStatement ps, int i, Object object, boolean isDB2)
		throws SQLException
	{
		int sqlType = toSqlType(isDB2);
		if (object!=null)
		{
			if (this.equals(AttributeClass.Boolean)) {
				// Only Boolean.TRUE or the string "1" binds 1. Anything else, including the string
				// "true", binds 0.
				boolean value = object.equals(java.lang.Boolean.TRUE) || object.equals("1");
				ps.setInt(i, value ? 1 : 0);
			}
			else
				if(sqlType==Types.INTEGER)
				{
					// These casts expect the value to already have this class's Java type; any
					// other type throws ClassCastException.
					ps.setInt(i, (Integer) object);
				}
				else if(sqlType==Types.DATE)
				{
					// Every java.util.Date, including java.sql.Date and Timestamp, is rewrapped as
					// a Timestamp so the time of day is kept.
					if (object instanceof Date) {
						long dLong = ((Date)object).getTime();
						object = new Timestamp(dLong);
					}
					if (object instanceof java.sql.Date)
						ps.setDate(i, (java.sql.Date)object);
					else{
						Timestamp ts = (Timestamp)object;
						ps.setTimestamp(i, ts);
					}
				}
				// Only DB2 will support a time without a date.
				else if(sqlType==Types.TIME)
				{
					// Reached only for Time on DB2. On other servers Time maps to DATE and goes
					// through the Timestamp branch above.
					ps.setTime(i,new Time(((Date)object).getTime()));
				}
				else if(sqlType==Types.DOUBLE)
				{
					ps.setDouble(i,(Double)object);
				}
				else if(sqlType==Types.BIGINT)
				{
					ps.setLong(i,(Long)object);
				}
				else if(sqlType==Types.VARCHAR)
				{
					ps.setString(i,object.toString());
				}
		} else 
		{
			// The null is typed by this class's SQL type, for example VARCHAR for String.
			ps.setNull(i, sqlType);
		}

	}
	private int toSqlType(boolean isDB2)
	{
		switch(this)
		{
		case Boolean:
			return Types.INTEGER;
		case DateTime:
		case Date:
			// DateTime and Date both bind as DATE, with a Timestamp value.
			return Types.DATE;
		case Time:
			if(isDB2)
				return Types.TIME;
			else
				return Types.DATE;
		case Double:
			return Types.DOUBLE;
		case Integer:
			return Types.INTEGER;
		case Long:
			return Types.BIGINT;
		case String:
			return Types.VARCHAR;
		default:
			// No current constant reaches this; a new constant needs its own case.
			return -1;
		}
	}
}
