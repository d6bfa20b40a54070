package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * Overide of the same class from the base product, the following change was required:<br>
 * 1. Set field F_TOOLNUM to null value when Item Num field action is invoked.
 */
public class PlusCFldToolTransItemnum extends
		psdi.plusc.app.tool.PlusCFldToolTransItemnum {

	public PlusCFldToolTransItemnum(MboValue arg0) throws MXException {
		super(arg0);
	}

	public void action() throws MXException, RemoteException
	{	
		// Cleared before the inherited action, so any tool number that action sets is not wiped
		// afterwards.
		getMboValue("F_TOOLNUM").setValueNull(11L);
		super.action();
	}
}
