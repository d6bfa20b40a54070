/*
 * Copies the value just entered in this field into F_EOSITEM, after the inherited action runs,
 * using flag 11L on the write.
 */
package fpcc.app.labor.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Eositem_v extends MboValueAdapter
{

	public FldF_Eositem_v(MboValue mbv)
		{
			super(mbv);
			}
	public void action()
			throws MXException, RemoteException
		{
			super.action();
			getMboValue("F_EOSITEM").setValue(getMboValue().getString(),11L);
		}

}
