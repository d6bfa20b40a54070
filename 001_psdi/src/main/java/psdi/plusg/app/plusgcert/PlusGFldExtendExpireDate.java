/*
 * Checks an extension date against the owning record's expiry date and then applies it to the
 * owner. validate rejects any date that is not strictly later than the owner's current EXPIREDATE.
 * action copies the value into the owner's EXPIREDATE and also copies this record's EXTNUM.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicDate;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldExtendExpireDate extends PlusGFldBasicDate
{

	public PlusGFldExtendExpireDate(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		// The extension date must be after the current expiry date
		if(this.getMboValue().getMbo().getOwner().getDate("EXPIREDATE")!=null && this.getMboValue().getDate()!=null){
			Calendar extendDate = getCalendar(this.getMboValue().getDate());
			Calendar expireDate = getCalendar(this.getMboValue().getMbo().getOwner().getDate("EXPIREDATE"));
			// An equal date counts as invalid too, so an extension to the same moment as the
			// current expiry is rejected.
			if( expireDate.after(extendDate) || expireDate.equals(extendDate) ){
				String args[] = {this.getMboValue().getColumnTitle(),"Expiry"};
				if (BidiUtils.isBidiEnabled()) {
					String langCode = this.getMboValue().getMbo().getUserInfo().getLangCode();
					args[0]= BidiUtils.buildAndPush("","",args[0], langCode);
					args[1]= BidiUtils.buildAndPush("","",args[1], langCode);
				}
				throw new MXApplicationException("plusgsystem", "beforeComparedDate", args);
			}
		}
		super.validate();
	}

	public void action() throws MXException, RemoteException
	{
		if(this.getMboValue() !=null){			
			// EXPIREDATE is set from this value's string form, and EXTNUM from this record's own
			// EXTNUM.
			this.getMboValue().getMbo().getOwner().setValue("EXPIREDATE",this.getMboValue().getString());	
			this.getMboValue().getMbo().getOwner().setValue("EXTNUM", this.getMboValue("EXTNUM").getInt());
		}
		
		
	}

	/**
	 * Wraps the Date in a Calendar in the default time zone so after and equals can be used.
	 */
	private Calendar getCalendar(Date date){
		 Calendar cal = Calendar.getInstance();
		 cal.setTime(date);
		 return cal;
	}

}
