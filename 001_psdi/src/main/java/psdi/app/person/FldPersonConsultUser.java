/*
 * For an existing record, copies isconsultant from the first USER row onto the record and then
 * locks this field; new records skip both steps.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPersonConsultUser extends MboValueAdapter
{
	public FldPersonConsultUser(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (getMboValue().getMbo().toBeAdded())
		{
			return;
		}

		MboSetRemote userSet = getMboValue().getMbo().getMboSet("USER");

		if (!userSet.isEmpty())
		{
			getMboValue().getMbo().setValue("isconsultant", userSet.getMbo(0).getBoolean("isconsultant"), 11L);
		}
		// The USER set is closed once it has been read, whether or not it was empty.
		userSet.close();

		getMboValue().setFlag(READONLY, true);
	} 

}
