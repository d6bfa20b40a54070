/*
 * Links the GL debit and credit account fields to this yes/no field on each change. A true value
 * makes both accounts editable and required; any other value clears them, makes them optional and
 * locks them read-only.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldCreateGLTrans extends MboValueAdapter{
	
	public FldCreateGLTrans(MboValue mbv)
	{
		super(mbv);
	}
	
	private static final String FIELD_GLDEBITACCT = "GLDEBITACCT";
	private static final String FIELD_GLCREDITACCT = "GLCREDITACCT";
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
	}
	
	public void action() throws MXException, RemoteException 
	{
		super.action();
		// A null value counts as false, so an unset flag clears and locks both accounts.
		if (!getMboValue().isNull() && Boolean.TRUE.equals(getMboValue().getBoolean())) {
			getMboValue().getMbo().setFieldFlag(FIELD_GLDEBITACCT, MboConstants.READONLY, false);
			getMboValue().getMbo().setFieldFlag(FIELD_GLCREDITACCT, MboConstants.READONLY, false);
			getMboValue().getMbo().setFieldFlag(FIELD_GLDEBITACCT, MboConstants.REQUIRED, true);
			getMboValue().getMbo().setFieldFlag(FIELD_GLCREDITACCT, MboConstants.REQUIRED, true);
		}
		else {
			// Both accounts are nulled before they are made read-only, so turning the flag off
			// leaves no earlier account values behind.
			getMboValue().getMbo().setValueNull(FIELD_GLDEBITACCT, 11L);
			getMboValue().getMbo().setValueNull(FIELD_GLCREDITACCT, 11L);
			getMboValue().getMbo().setFieldFlag(FIELD_GLDEBITACCT, MboConstants.REQUIRED, false);
			getMboValue().getMbo().setFieldFlag(FIELD_GLCREDITACCT, MboConstants.REQUIRED, false);
			getMboValue().getMbo().setFieldFlag(FIELD_GLDEBITACCT, MboConstants.READONLY, true);
			getMboValue().getMbo().setFieldFlag(FIELD_GLCREDITACCT, MboConstants.READONLY, true);
		}
	}
}
