package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * A set containing preview date values for a pattern.
 * 
 *
 */
public class DateSelectorPreviewSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{

	
	/**
	* Constructor
	* 
	*/
	public DateSelectorPreviewSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	
	/**
	* Get the specific mbo instance for the set.
	*/
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new DateSelectorPreview(ms);
	}
	
	/**
	* Pass the parameters needed to generate preview dates.
	* Dates generated are based on the client's time zone.
	* 
	* @param        startDate - the starting date for the pattern.
	* @param        endDate - the ending date for the pattern.
	* @param        pattern - the user entered patterning.
	* @return       a date set mbo for generating preview dates.
	* 
	*/
	public MboSetRemote getPreviewDatesInClientPattern(Date startDate,Date endDate,String pattern) throws MXException, RemoteException
	{		
		//Use client local to generate the dates.
		Vector v = DateSelectorUtil.getPreviewDatesInClientPattern(getClientLocale(),getClientTimeZone(),startDate,endDate,pattern);
		MboRemote newMbo;
		
		// Rows are appended in the order returned, after any rows already in the set. Nothing is
		// reset here.
		for(int i=0;i<v.size();i++)
		{
			newMbo=addAtEnd();
			newMbo.setValue("previewdate", (Date)v.elementAt(i));
		}
		return this;
	}
	
	/**
	* Get the offset between server and client time at the given date.
	* Server won't change its default locale value so should be fine to use it for comparison.
	* 
	* @param        c - the server's calendar.
	* @param        clientTZ - user's timezone.
	* @param        clientLocale - user's locale.
	* @return       int - the calculated offsets.
	* 
	*/
	private int getTimeZoneOffsetFromServer(Calendar c,TimeZone clientTZ,Locale clientLocale)
	{
		//Server Time
		Calendar serverCal = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());
		serverCal.setTime(c.getTime());
		// Offsets are in milliseconds and taken at this instant, so daylight saving at each
		// preview date counts.
		int server_zone_offset = serverCal.get(Calendar.ZONE_OFFSET) + serverCal.get(Calendar.DST_OFFSET);
		
		//Client Time
		Calendar clientCal = Calendar.getInstance(clientTZ,clientLocale);
		clientCal.setTime(c.getTime());
		int client_zone_offset = clientCal.get(Calendar.ZONE_OFFSET) + clientCal.get(Calendar.DST_OFFSET);
		
		// Positive when the client is ahead of the server. A UTC+2 client and a UTC+0 server give
		// 7,200,000.
		return client_zone_offset-server_zone_offset;
	}
	
	/**
	* Pass the parameters needed to generate preview dates.
	* Dates generated are based on the server's time zone.
	* 
	* @param        startDate - the starting date for the pattern.
	* @param        endDate - the ending date for the pattern.
	* @param        pattern - the user entered patterning.
	* @return       a date set mbo for generating preview dates.
	* 
	*/
	public MboSetRemote getPreviewDates(Date startDate,Date endDate,String pattern) throws MXException, RemoteException
	{		
		Vector v = DateSelectorUtil.getPreviewDatesInServerTimeZone(startDate,endDate,pattern);
		MboRemote newMbo;	
		// Needs at least five parts, since indexes 0, 3 and 4 are read below.
		String[] patternParts=DateSelectorUtil.getIndividualString(pattern);
		for(int i=0;i<v.size();i++)
		{
			newMbo=addAtEnd();
			// Uses the server zone and locale, the same side getTimeZoneOffsetFromServer compares
			// against.
			Calendar c = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault()); 
			c.setTime((Date)v.elementAt(i));
			
			//If the Month and Day of week is specific, account for Server-to-Client Time zone offset
			if(patternParts[0].indexOf("M")>-1 && !patternParts[4].equals("*"))
			{
				int server_to_client_offset = getTimeZoneOffsetFromServer(c,getClientTimeZone(),getClientLocale());
				// Whole hours, truncated toward zero: 7,200,000 gives 2, and a +5:30 client
				// against a UTC server gives 5.
				server_to_client_offset/=(1000*60*60);
				int hour = 0;
				// A non-numeric hour part leaves hour at 0.
				try{hour = Integer.parseInt(patternParts[3]);}catch(Exception e){}
				// Example: hour 22 with offset +3 gives 25, so the date moves back a day, as does a
				// sum of exactly 24. Hour 2 with offset -5 gives -3, so the date
				// moves forward a day.
				if(server_to_client_offset > 0)
				{
					//If hour + offset >= 24, off by a day
					if(hour+server_to_client_offset >= 24)
					{
						//Make the previewdate value 1 day earlier
						c.add(Calendar.DAY_OF_MONTH, -1);
					}
				}
				else if(server_to_client_offset < 0)
				{
					//If it rolls to one day earlier, include the one day
					if(hour+server_to_client_offset < 0)
					{
						//Make the previewdate value 1 day later
						c.add(Calendar.DAY_OF_MONTH, 1);
					}
				}
			}
			
			newMbo.setValue("previewdate", c.getTime());
		}
		
		return this;
	}
}
