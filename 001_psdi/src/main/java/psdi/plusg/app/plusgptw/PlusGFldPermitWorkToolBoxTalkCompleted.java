package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Base field class for Permit to Work toolbox talk completed check box
 */
public class PlusGFldPermitWorkToolBoxTalkCompleted extends MboValueAdapter
{
	public PlusGFldPermitWorkToolBoxTalkCompleted(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	//only valid if toolbox talk was completed
	public void action() throws MXException, RemoteException
	{
		super.action();

		// Must run before the date is made read-only. Unchecking clears the date without the
		// access check that setting uses.
		setToolBoxTalkCompleteDateValue();
		setToolBoxTalkCompleteByRequired();
		setToolBoxTalkCompleteDateFlags();
	}

	//only valid if toolbox talk was completed
	public void init() throws MXException, RemoteException
	{
		super.init();

		// On load only the flags are set; the stored date is not touched.
		setToolBoxTalkCompleteByRequired();
		setToolBoxTalkCompleteDateFlags();
	}

	//set completed by required on
	protected void setToolBoxTalkCompleteByRequired() throws MXException
	{
		// Completed-by is editable and required only while the box is checked.
		mboValue.getMbo().setFieldFlag("tbtcompletedby", MboConstants.REQUIRED, mboValue.getBoolean()); 
		mboValue.getMbo().setFieldFlag("tbtcompletedby", MboConstants.READONLY, !mboValue.getBoolean()); 
	}

	//set completed date flags
	protected void setToolBoxTalkCompleteDateFlags() throws MXException
	{
		mboValue.getMbo().setFieldFlag("tbtcompleteddate", MboConstants.REQUIRED, mboValue.getBoolean()); 
		mboValue.getMbo().setFieldFlag("tbtcompleteddate", MboConstants.READONLY, !mboValue.getBoolean()); 
	}

	//for overriding
	protected void setToolBoxTalkCompleteDateValue() throws MXException, RemoteException
	{
		if (mboValue.getBoolean())
		{
			mboValue.getMbo().setValue("tbtcompleteddate", MXServer.getMXServer().getDate(),NOACCESSCHECK);
		}
		else
		{
			mboValue.getMbo().setValueNull("tbtcompleteddate");
		}
	}
}
