package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/** <p>Title: FldTkSLAApplied</p>
 * <p>Description: Read-only flag telling whether SLA records exist for the ticket.</p>
 */
public class FldTkSLAApplied extends MboValueAdapter
{

	public FldTkSLAApplied(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * Initializes the field and sets it as read only
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public void init() throws MXException, RemoteException
	{
		// Users never edit this field. Its value is set only in initValue.
		getMboValue().setReadOnly(true);
	}

	/**
	 * Initializes the field value.
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public void initValue() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		Mbo thisMbo = thisValue.getMbo();

		boolean slaexist = false;

		// The value is true as soon as any SLA record exists for the ticket, and false when there
		// are none.
		MboSetRemote slares = thisMbo.getMboSet("SLARECORDS");
		if(!slares.notExist())
		{ slaexist=true; }

		thisValue.setValue(slaexist, 11L);

	}

}
