package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;

/*
 * Initializes calstartdate with the selected start date and calenddate
 * with a date six months after it.
 */
public class FldSKDProjectStartDate extends MboValueAdapter
{

	public FldSKDProjectStartDate(MboValue mboValue) throws MXException
	{
		super(mboValue);
	}
	
	public void action() throws MXException, RemoteException
	{
		SKDProjectRemote skdProject = (SKDProjectRemote) getMboValue().getMbo();
		if(skdProject == null)
			return;
		
		if(skdProject != null)
		{
			// Without a start date nothing changes. Otherwise calstartdate copies it.
			if((skdProject.getDate("startdate") == null) || (skdProject.getDate("startdate").equals("")))
				return;
			else	
				skdProject.setValue("calstartdate", skdProject.getDate("startdate"), NOACCESSCHECK);				
		}
		
	// Stamps the date to 6 month from the startdate selected
		GregorianCalendar tempCal = new GregorianCalendar();
		// The end date is the start date with its time dropped, six months later. A start on the
		// 31st lands on the last day of a shorter target month.
		Date enddate = MXFormat.getDateOnly(skdProject.getDate("calstartdate"));
		tempCal.setTime(enddate);
		tempCal.add(GregorianCalendar.MONTH, 6);
		enddate = tempCal.getTime();			
		
		skdProject.setValue("calenddate", enddate, NOACCESSCHECK);
		
		
	}
	
}
