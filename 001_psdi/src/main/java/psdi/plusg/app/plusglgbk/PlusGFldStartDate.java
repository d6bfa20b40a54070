package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldStartDate extends MboValueAdapter {

	public PlusGFldStartDate(MboValue mbv) throws MXException {

		super(mbv);		
	}

	//
	// Validation that start date must be earlier than finish date
	//
	public void validate() throws MXException, RemoteException {
		
		super.validate();
		//if finish date is not empty, we compare them
		if (getMboValue().getMbo().getDate("finishdate")!=null && getMboValue().getDate()!=null)
		{
			Calendar finishDate = getCalendar(getMboValue().getMbo().getDate("finishdate"));
			// Full timestamps are compared. The flag below is true when start is later than
			// finish, and an equal instant is also rejected.
			Calendar startDate = getCalendar(getMboValue().getDate());
	
			//start date should be before finish date
			boolean isBefore = startDate.after(finishDate); 
			boolean isSame  = startDate.equals(finishDate);

			if(isBefore || isSame)
			{
				String[] params = new String[2];
				params[0] = getMboValue().getColumnTitle();	
				// The second message argument is the literal attribute name, not its title.
				params[1]="finishdate";
				
				if (BidiUtils.isBidiEnabled())
                                {
                                   params[0] = BidiUtils.buildAndPush("","",params[0],getMboValue().getMbo().getUserInfo().getLangCode());
                                   params[1] = BidiUtils.buildAndPush("","",params[1],getMboValue().getMbo().getUserInfo().getLangCode());
                                }				
				
				// Exception: Start Date must be lower than finish date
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
