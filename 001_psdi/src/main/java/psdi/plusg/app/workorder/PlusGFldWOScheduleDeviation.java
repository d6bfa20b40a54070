package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This field sets the field flags of PLUSGREASONFORDEV depending on whether PLUSGSCHEDDEV is true.
 * It also sets PLUSGREASONFORDEV to null when PLUSGSCHEDDEV is not true.
 *
 */
public class PlusGFldWOScheduleDeviation extends MboValueAdapter {

	public PlusGFldWOScheduleDeviation(MboValue value) throws MXException,
			RemoteException {
		super(value);
		// Called from the constructor so the flags, and the clearing below, also apply when the
		// record is loaded.
		this.enableOrDisableRelatedField();
	}
	
	public void action() throws MXException, RemoteException{
		super.action();
		this.enableOrDisableRelatedField();
	}

	protected final void enableOrDisableRelatedField() throws MXException, RemoteException
	{
		MboRemote wo = this.getMboValue().getMbo();
		boolean isDevBenefit = false;
		// A null PLUSGSCHEDDEV counts as false.
		if(!this.getMboValue().isNull() && this.getMboValue().getBoolean()) {
			isDevBenefit = true;
		}
		
		// The two flags are always set opposite to each other.
		wo.setFieldFlag("plusgreasonfordev",REQUIRED,isDevBenefit);
		wo.setFieldFlag("plusgreasonfordev",READONLY,!isDevBenefit);
		
		// This also runs on load, so a stored reason is cleared whenever PLUSGSCHEDDEV is false or
		// null.
		if(!isDevBenefit) {
			//clear reason
			wo.setValueNull("plusgreasonfordev",NOACCESSCHECK);
		}
	}
}
