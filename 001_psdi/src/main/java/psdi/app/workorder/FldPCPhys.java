/*
 * Stamps who changed this field and when, except on SKDACTIVITY records. The constructor makes the
 * field editable. validate runs the inherited check, then sets PCPCHANGEDATE to the server date
 * and PCPCHANGEBY to the record's user name. The remaining overrides only call the inherited
 * methods.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPCPhys extends MboValueAdapter
{

	public FldPCPhys(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		// the field is editable by default
		mbv.setFlag(MboConstants.READONLY, false);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		if (mboValue != null && mboValue.getMbo() != null)
		{
			// Scheduler activity records accept the value without the change stamp.
			if("SKDACTIVITY".equals(mboValue.getMbo().getName()))
				return ;
				
			mboValue.getMbo().setValue("PCPCHANGEDATE", MXServer.getMXServer().getDate(), 11L);
			mboValue.getMbo().setValue("PCPCHANGEBY", this.getMboValue().getMbo().getUserName(), 11L);
		}

	}

	public void init() throws MXException, RemoteException
	{
		super.init();
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}

}
