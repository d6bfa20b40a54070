/*
 * Stand-in for the maintenance host's password change of a user (MAXUSER's relationship
 * MYPROFILECHANGEPASSWORDS): a record holds the old password, the new one and its repetition;
 * execute refuses a missing new password (signature/pswdcheckIsNull) and a repetition that differs
 * from it (signature/pswdmismatch). The host stand-in keeps no passwords (its sign-in compares
 * none), so an accepted change has nothing to store.
 */
package psdi.app.signature.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ChangePasswordSet extends NonPersistentMboSet
{
	public ChangePasswordSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new NonPersistentMbo(ms);
	}

	public void execute() throws MXException, RemoteException
	{
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote change = getMbo(i);
			if (change.isNull("passwordinput"))
				throw new MXApplicationException("signature", "pswdcheckIsNull",
						new Object[] { getMboSetInfo().getMboValueInfo("PASSWORDINPUT").getName() });
			if (!change.getString("passwordinput").equals(change.getString("passwordcheck")))
				throw new MXApplicationException("signature", "pswdmismatch");
		}
	}
}
