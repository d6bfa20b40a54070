/*
 * Moves values between JDBC and activity properties, choosing the conversion by an integer
 * attribute type code. The two populatePropertyValue overloads read a column and store it on an
 * Activity with put or on an IMXActivity with setProperty. setParameterValue goes the other way,
 * parsing a string and binding it to a PreparedStatement. All three group the codes in the same
 * way.
 */
package com.ibm.tivoli.maximo.skd.max.util;

import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DataManagerUtil {
	/**
	 * A null column leaves the property unchanged. Codes 0, 1, 2, 13, 14 and any unknown code are
	 * stored as strings, 3 to 5 as epoch milliseconds, 6 and 7 as long values, 8 to 11 as doubles
	 * and 12 as a boolean.
	 */
	public static void populatePropertyValue(Activity activity,String propertyName,int maxtype,ResultSet resultSet,String attributeName) throws MXException,RemoteException {
		
		try
		{
			if (resultSet.getObject(attributeName) == null) {
				return;
			}
		}
		catch (SQLException e)
		{
			// A column label the result set cannot resolve throws SQLException under JDBC, and
			// that also leaves the property untouched instead of failing.
			return;
		}
		
		// maxtype is the Maximo attribute data type code
		try
		{			
			switch (maxtype)
			{
			case 0:
			case 1:
			case 2:
			case 13:
			case 14:
				activity.put(propertyName,resultSet.getString(attributeName));
				break;
			case 3:
			case 4:
			case 5:
				// Date and time columns are stored as milliseconds since the epoch, not as Date
				// objects.
				activity.put(propertyName,resultSet.getTimestamp(attributeName).getTime());
				break;
			case 6:
			case 7:
				activity.put(propertyName,resultSet.getLong(attributeName));
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				activity.put(propertyName,resultSet.getDouble(attributeName));
				break;
			case 12:				
				activity.put(propertyName,resultSet.getBoolean(attributeName));
				break;
			default:
				activity.put(propertyName,resultSet.getString(attributeName));
				break;
			}
		}
		catch (SQLException e)
		{
			// A read failure after the null check is raised as a "system" application error with
			// an empty key, and the SQLException is not attached.
			throw new MXApplicationException("system","");
		}
	}
	
	/**
	 * Uses the same mapping as the Activity overload but stores boxed values through setProperty.
	 */
	public static void populatePropertyValue(IMXActivity activity,String propertyName,int maxtype,ResultSet resultSet,String attributeName) throws MXException,RemoteException {
		
		try
		{
			if (resultSet.getObject(attributeName) == null) {
				return;
			}
		}
		catch (SQLException e)
		{
			return;
		}
		
		// maxtype is the Maximo attribute data type code
		try
		{			
			switch (maxtype)
			{
			case 0:
			case 1:
			case 2:
			case 13:
			case 14:
				activity.setProperty(propertyName,resultSet.getString(attributeName));
				break;
			case 3:
			case 4:
			case 5:
				activity.setProperty(propertyName,Long.valueOf(resultSet.getTimestamp(attributeName).getTime()));
				break;
			case 6:
			case 7:
				activity.setProperty(propertyName,Long.valueOf(resultSet.getLong(attributeName)));
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				activity.setProperty(propertyName,Double.valueOf(resultSet.getDouble(attributeName)));
				break;
			case 12:
				activity.setProperty(propertyName,Boolean.valueOf(resultSet.getBoolean(attributeName)));
				break;
			default:
				activity.setProperty(propertyName,resultSet.getString(attributeName));
				break;
			}
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("system","");
		}
	}
	
	/**
	 * Converts the string first and then binds it. For example, code 7 with "42" calls
	 * setLong(42), and code 12 binds true only for "1" and false for any other string.
	 */
	public static void setParameterValue(int parameterPosition,int maxtype,String value,PreparedStatement stmt) throws MXException,RemoteException {
		try
		{
			Object convertedValue = null;
			
			// convert value appropriately
			if (maxtype == 6 || maxtype == 7) {
				// A non-numeric string throws NumberFormatException, which is not caught here and
				// so reaches the caller.
				convertedValue = new Long(value);
			} else if (maxtype == 8 || maxtype == 9 || maxtype == 10 || maxtype == 11) {
				convertedValue = new Double(value);
			} else if (maxtype == 12) {
				convertedValue = value.equals("1");
			} else if (maxtype == 3 || maxtype == 4 || maxtype == 5) {
				// Date codes expect the pattern MM/dd/yyyy hh:mm; text that does not match raises
				// ParseException, which is turned into an application error below.
				DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm");
				convertedValue = formatter.parse(value); 
			}
			
			switch (maxtype)
			{
			case 0:
			case 1:
			case 2:
			case 13:
			case 14:
				stmt.setString(parameterPosition, value);
				break;
			case 3:
				// Code 3 binds a java.sql.Date, which is the Date imported by this file, while
				// codes 4 and 5 bind a Timestamp.
				stmt.setDate(parameterPosition, new Date(((java.util.Date)convertedValue).getTime()));
				break;
			case 4:
			case 5:
				stmt.setTimestamp(parameterPosition, new java.sql.Timestamp(((java.util.Date)convertedValue).getTime()));
				break;
			case 6:
			case 7:
				stmt.setLong(parameterPosition, (Long) convertedValue);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				stmt.setDouble(parameterPosition,((Number)convertedValue).doubleValue());
				break;
			case 12:				
				stmt.setBoolean(parameterPosition, (Boolean) convertedValue);
				break;
			default:
				stmt.setString(parameterPosition, value);
				break;
			}
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("system","");
		} catch (ParseException e) {
			throw new MXApplicationException("system","");
		}
	}
}
