package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *
 * Purpose: Will compare the two dates: startDate and finishData. When finish date is earlier than
 * start date, exception will be thrown. The dates usually belonged to the same MboSet.
 *
 * Functional Group: PlusG Framework
 */

public class PlusGFldStartFinishDates extends MboValueAdapter
{
	/** This Attribute value will be compared */
	private String startDate = null ;	// attribute value that is to be start date
	private String endDate = null ;		// attribute value that is to be end date


	/**
	 * The start and end attribute names are null until the setters run. Validate needs both,
	 * because it compares them with the attribute name.
	 */
	public PlusGFldStartFinishDates(MboValue mboValue) throws MXException
	{
		super(mboValue);
	}

	public String getStartDate(){
		return startDate;
	}

	public void setStartDate(String sDate){
		startDate = sDate;
	}

	public String getEndDate(){
		return endDate;
	}

	public void setEndDate(String eDate){
		endDate = eDate;
	}

	/**
	 *  Validate method
	 */
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		/**
		 * sets the attributeValue equal to the value of the MboValue.
		 */
		MboValue startValue = getMboValue(getStartDate());
		MboValue endValue = getMboValue(getEndDate());

		//To know if either start date or end date or Both date were changed
		String attribute = this.mboValue.getAttributeName();

		/*
		 * compares the date with the current date if it is before current date then exception will be thrown
		 */
		if (getStartDate().equalsIgnoreCase(attribute) && startValue.isNull() == false)
		{
			// Only the attribute being changed is checked against the current time; names match
			// case-insensitively.
			compareWithCurrentDate(getStartDate());
		}

		if (getEndDate().equalsIgnoreCase(attribute) && endValue.isNull() == false){
			compareWithCurrentDate(getEndDate());
		}


		/**
		 * Check if endValue is before startValue and isNull check: if the start/end dates are blank, don't do validation
		 */
		if (startValue.isNull() == false && endValue.isNull() == false && endValue.getDate().before(startValue.getDate()))
		{
			// Equal dates pass, and only a finish strictly before the start is rejected. The check
			// is skipped unless both dates are set.
			String[] bs = {endValue.getMboValueInfo().getTitle(), startValue.getMboValueInfo().getTitle()};
			throw new MXApplicationException("plusgsystem", "beforeComparedDate", bs);
		}
	}	// END of Validate method

	/**
	 * @param attrCheck - string value of date to be checked
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	private void compareWithCurrentDate(String attrCheck) throws MXException, RemoteException
	{
		MboValue attributeValue = getMboValue(attrCheck);
		MXServer server = psdi.server.MXServer.getMXServer();
		Date initDate = server.getDate();
		Calendar objCal = getDateWithoutSeconds(initDate);

		/*
		 * Compares the date value if it is before current date then exception will be thrown
		 */
		if(this.mboValue.isNull() == false)
		{
			// Here attrCheck is always the changed attribute, so the null check on this field also
			// covers it.
			Calendar attrCal = getDateWithoutSeconds(attributeValue.getDate());

			// The comparison is at minute precision. Against a server time of 10:15:20, a value of
			// 10:15:59 truncates to 10:15 and passes, while 10:14 fails.
			if (attrCal.before(objCal) && !attrCal.equals(objCal)){
				String[] bs = {attributeValue.getColumnTitle()};

				if(BidiUtils.isBidiEnabled())
				{
					bs[0]=BidiUtils.buildAndPush("","",bs[0],getMboValue().getMbo().getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "beforeCurrentDate", bs);
			}
		}
	}

	/**
	 * Creates a calendar for the date and zeroes out the seconds and milli-seconds.
	 * @param inDate - date value to be converted
	 * @return date without secs/msecs
	 */
	private Calendar getDateWithoutSeconds(Date inDate)
	{
		// The calendar uses the default time zone and locale; only seconds and milliseconds are
		// cleared.
		Calendar newCal = Calendar.getInstance();
		newCal.setTime(inDate);
		newCal.set(Calendar.SECOND, 0);
		newCal.set(Calendar.MILLISECOND, 0);
		return newCal;
	} // END of getDateWithoutSeconds method

} // END of PlusGFldStartFinishDates class
