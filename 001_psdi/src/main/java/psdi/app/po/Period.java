package psdi.app.po;

import java.util.Date;

/**
 * The dates a budget covers: its financial period, or its year from January 1 to December 31.
 */
public class Period
{
	private final Date startDate;
	private final Date endDate;

	public Period(Date startDate, Date endDate)
	{
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}
}
