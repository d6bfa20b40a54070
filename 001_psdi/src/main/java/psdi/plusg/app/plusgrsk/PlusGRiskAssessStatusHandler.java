/*
 * Status handler for a risk assessment. It keeps the record it serves so that, after the inherited
 * change logic runs, it can write the new status and date onto that record. It refuses any status
 * change while the record is flagged as a template, raising an access error with the number's
 * title, the number and the target status.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/**
 * Extension of StatusHandler
 * 
 *
 */
public class PlusGRiskAssessStatusHandler extends StatusHandler 
{
	private StatefulMbo parent=null;

	public PlusGRiskAssessStatusHandler(StatefulMbo mo) 
	{
		super(mo);
		parent=mo;
	}

	public void checkStatusChangeAuthorization(String status) throws MXException, RemoteException {
		super.checkStatusChangeAuthorization(status);
	}
	
	public void changeStatus(String oldStatus, String newStatus, Date date, String memo) throws MXException, RemoteException 
	{
		super.changeStatus(oldStatus,newStatus,date,memo);
		parent.setValue("status",newStatus, 11L);
		parent.setValue("statusdate",date,11L);
		

	}
	
	/**
	 * Check if Risk Assessment is still in template mode.
	 */
	public void canChangeStatus(String oldStatus, String newStatus, long accessModifier) throws MXException, RemoteException
    {
		super.canChangeStatus(oldStatus,newStatus,accessModifier);
	    // The inherited check runs first, so its errors take precedence over the template rule.
	    if (parent.getBoolean("template"))
	    {
	    	String[] data = { parent.getMboValueInfoStatic("riskassessnum").getTitle(),
			                  parent.getMboValueData("riskassessnum").getData(),
			                  newStatus  };
	    	if(BidiUtils.isBidiEnabled()) 
			{
				// The field title has no owning object or attribute, so empty names are passed
				// when it is wrapped for bidirectional display.
				data[0] = BidiUtils.buildAndPush("", "", data[0], parent.getUserInfo().getLangCode());
				data[1] = BidiUtils.buildAndPush(parent.getName(),"riskassessnum",data[1], parent.getUserInfo().getLangCode());
				data[2] = BidiUtils.buildAndPush(parent.getName(),"status",data[2], parent.getUserInfo().getLangCode());
			}
	    	throw new MXAccessException("plusgsystem", "invalidStatusChange", data);
	     }
}




}
