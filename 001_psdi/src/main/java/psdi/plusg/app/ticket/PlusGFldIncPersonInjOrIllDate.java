/*
 * Keeps the date-only half of the injury or illness timestamp in step with the full injorilldate
 * value. On load it copies injorilldate into injorilldateonly, converted to the user's locale and
 * time zone. On change it recombines injorilldateonly with injorilltime and writes the result back
 * to injorilldate.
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

public class PlusGFldIncPersonInjOrIllDate extends MboValueAdapter
{
	public PlusGFldIncPersonInjOrIllDate(MboValue mbv)
	{
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		MboRemote mbo = getMboValue().getMbo();
		Date date = mbo.getDate("INJORILLDATE");
		
		// A null injorilldate leaves injorilldateonly untouched.
		if(date !=null){
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date.getTime());
			
			mbo.setValue("INJORILLDATEONLY",DateSelectorUtil.convertDateToClientDate(cal.getTime(), mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()), 11L);
		}
	}
	
    public void action() throws MXException, RemoteException
    {
    	MboRemote mbo = getMboValue().getMbo();

    	// The time field's class uses the same combine call, so editing either half rebuilds the
    	// full timestamp from both.
    	mbo.setValue("injorilldate", CommonUtil.getCombineDateTime(mbo.getDate("injorilldateonly"), mbo.getDate("injorilltime")), 11L);  	  
	}
}
