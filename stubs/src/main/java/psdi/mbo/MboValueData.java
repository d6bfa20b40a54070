/*
 * Stand-in for the maintenance host's snapshot of one attribute value as a client reads it.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.Date;

import psdi.util.MXException;

public class MboValueData implements Serializable
{
	private final String data;
	private final boolean isNull;
	private final boolean readOnly;
	private final boolean required;
	private final int type;
	private final int length;
	private final double dataAsDouble;
	private final long dataAsLong;
	private final boolean dataAsBoolean;
	private final Date dataAsDate;

	MboValueData(MboValue mv) throws MXException
	{
		isNull = mv == null || mv.isNull();
		data = mv == null ? "" : mv.getString();
		readOnly = mv != null && mv.isReadOnly();
		required = mv != null && mv.isRequired();
		type = mv == null ? 0 : mv.getMboValueInfo().getTypeAsInt();
		length = mv == null ? 0 : mv.getMboValueInfo().getLength();
		boolean text = mv == null || !mv.getMboValueInfo().isNumeric() && type != 12;
		dataAsDouble = text ? 0 : mv.getDouble();
		dataAsLong = text ? 0 : mv.getLong();
		dataAsBoolean = type == 12 && mv.getBoolean();
		dataAsDate = type >= 3 && type <= 5 ? mv.getDate() : null;
	}

	/** Whether the value is hidden from the user: the stand-in hides none. */
	public boolean isHidden()
	{
		return false;
	}

	public String getData()
	{
		return data;
	}

	public boolean isNull()
	{
		return isNull;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isRequired()
	{
		return required;
	}

	public int getTypeAsInt()
	{
		return type;
	}

	public int getLength()
	{
		return length;
	}

	public double getDataAsDouble()
	{
		return dataAsDouble;
	}

	public long getDataAsLong()
	{
		return dataAsLong;
	}

	public int getDataAsInt()
	{
		return (int) dataAsLong;
	}

	public boolean getDataAsBoolean()
	{
		return dataAsBoolean;
	}

	public Date getDataAsDate()
	{
		return dataAsDate;
	}
}
