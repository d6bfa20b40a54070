/*
 * Keeps the time half of the injury or illness timestamp in step with injorilldate. On load it
 * copies injorilldate into injorilltime, converted to the user's locale and time zone. On change
 * it merges injorilldateonly and injorilltime back into injorilldate.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGFldIncPersonInjOrIllTime extends MboValueAdapter
{
	public PlusGFldIncPersonInjOrIllTime(MboValue mbv)
	{
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		MboRemote mbo = getMboValue().getMbo();
		Date date = mbo.getDate("INJORILLDATE");
		
		// Nothing is copied when injorilldate is null.
		if(date !=null){
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date.getTime());
			
			mbo.setValue("INJORILLTIME",DateSelectorUtil.convertDateToClientDate(cal.getTime(), mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()), 11L);
		}
	}
	
    public void action() throws MXException, RemoteException
    {
    	MboRemote mbo = getMboValue().getMbo();

    	// Matches the date-only field's action, so both halves feed the same rebuilt value.
    	mbo.setValue("injorilldate", CommonUtil.getCombineDateTime(mbo.getDate("injorilldateonly"), mbo.getDate("injorilltime")), 11L);  	  
	}
}
