/*
 * When the description of a SERVICEMATERIAL line changes, the new text is also written into
 * F_EOSITEM; other line types leave F_EOSITEM as it is.
 */
package fpcc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldDescription extends MboValueAdapter
{

	public FldDescription(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * 当服务类型选择服务材料时，服务项目为刚录入的描述值
	 * 
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote mboRemote = this.getMboValue().getMbo();
		String fServiceType = mboRemote.getString("LINETYPE");

		// This comparison is case-sensitive, unlike the linetype check in CustWPService.init.
		if ("SERVICEMATERIAL".equals(fServiceType))
		{
			this.getMboValue("F_EOSITEM").setValue(this.getMboValue().getString(), 11L);
		}
	}
}
