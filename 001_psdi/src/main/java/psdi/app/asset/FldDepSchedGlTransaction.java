/*
 * Sets the flags on the GL account field this object is bound to, each time the field's value is
 * first set up. If CREATEGLTRANS is true, the field is editable and required; otherwise it is
 * cleared, made optional and locked.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.financial.FldPartialGLAccount;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDepSchedGlTransaction extends FldPartialGLAccount {
	
	/** 字段：创建GL事件 */
	private static final String FIELD_CREATEGLTRANS = "CREATEGLTRANS";
	
	private MboRemote mbo;
	public FldDepSchedGlTransaction(MboValue mbv) {
		super(mbv);
		// The record is captured once here, and initValue reads CREATEGLTRANS from it.
		mbo = this.getMboValue().getMbo();
	}
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		if (!mbo.isNull(FldDepSchedGlTransaction.FIELD_CREATEGLTRANS) && 
				Boolean.TRUE.equals(mbo.getBoolean(FldDepSchedGlTransaction.FIELD_CREATEGLTRANS))) {
			
			mbo.setFieldFlag(this.mboValue.getAttributeName(), MboConstants.READONLY, false);
			mbo.setFieldFlag(this.mboValue.getAttributeName(), MboConstants.REQUIRED, true);
		}
		else {
			// A null or false CREATEGLTRANS clears the account before it is locked read-only.
			mbo.setValueNull(this.mboValue.getAttributeName(), 11L);
			mbo.setFieldFlag(this.mboValue.getAttributeName(), MboConstants.REQUIRED, false);
			mbo.setFieldFlag(this.mboValue.getAttributeName(), MboConstants.READONLY, true);
		}
	}
}
