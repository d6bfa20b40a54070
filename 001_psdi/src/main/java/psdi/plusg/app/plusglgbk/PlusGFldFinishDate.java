package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

//
// Implementation of PlusG Accounting Units: Finish Date extends MboValueAdapter.
// Finish date must be later than start date.
//
public class PlusGFldFinishDate extends MboValueAdapter {

	public PlusGFldFinishDate(MboValue mbv) throws MXException {

		super(mbv);		
	}

	//
	// Validation that finish date must be later than start date
	//
	public void validate() throws MXException, RemoteException {
		
		super.validate();

		//if start date is not empty, we compare them
		if (getMboValue().getMbo().getDate("startdate")!=null && getMboValue().getDate()!=null)
		{
			// Full timestamps are compared, including time of day. Equal instants are rejected, so
			// finish must be strictly later. For example, with start 10:00 and finish 10:00 on the
			// same day the save fails, while 10:01 passes.
			Calendar finishDate = getCalendar(getMboValue().getDate());
			Calendar startDate = getCalendar(getMboValue().getMbo().getDate("startdate"));
	
			//finish date should be after start date
			boolean isAfter = startDate.after(finishDate); 
			boolean isSame  = startDate.equals(finishDate);

			if(isAfter || isSame)
			{
				String[] params = new String[2];
				params[0] = getMboValue().getColumnTitle();	
				// The second message argument is the literal attribute name, not its title.
				params[1]="startdate";
				
				if (BidiUtils.isBidiEnabled())
                                {
                                   params[0] = BidiUtils.buildAndPush("","",params[0],getMboValue().getMbo().getUserInfo().getLangCode());
                                   params[1] = BidiUtils.buildAndPush("","",params[1],getMboValue().getMbo().getUserInfo().getLangCode());
                                }				
				
				// Exception: Finish Date must be higher than Start Date
				throw new MXApplicationException("plusgsystem", "beforeComparedDate", params);
			}
		}
		super.validate();
	}
	
	private Calendar getCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal;
	}
}
