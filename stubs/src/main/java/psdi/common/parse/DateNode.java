/*
 * Stand-in for the maintenance host's condition parse tree: a date, or (null) the server's time
 * when the node is read; date only drops the time of day.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXFormat;

public class DateNode extends ConstantNode
{
	private final Date date;
	private boolean dateOnly;

	public DateNode(Date date)
	{
		this.date = date;
	}

	public void setDateOnly(boolean dateOnly)
	{
		this.dateOnly = dateOnly;
	}

	public Date getDate(MboRemote mbo)
	{
		try
		{
			Date d = date != null ? date : MXServer.getMXServer().getDate();
			return dateOnly ? MXFormat.getDateOnly(d) : d;
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getString(MboRemote mbo)
	{
		return getDate(mbo).toString();
	}

	public double getDouble(MboRemote mbo)
	{
		return getDate(mbo).getTime();
	}

	public int getNodeDataType()
	{
		return 3;
	}

	protected String parentInfoString()
	{
		return dateOnly ? "DATE" : "DATETIME";
	}
}
