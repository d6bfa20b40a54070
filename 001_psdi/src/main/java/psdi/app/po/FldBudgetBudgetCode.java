/*
 * Field class for a budget code that hands app-link lookup straight to the inherited behavior.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldBudgetBudgetCode extends MboValueAdapter {

	public FldBudgetBudgetCode() {
		super();
	}

	public FldBudgetBudgetCode(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public String[] getAppLink() throws MXException, RemoteException {
		return super.getAppLink();
	}

}
