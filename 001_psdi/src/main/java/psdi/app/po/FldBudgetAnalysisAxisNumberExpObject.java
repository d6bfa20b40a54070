/*
 * Read-only field that, when initialized, shows the object name of the axis that owns this axis
 * number.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldBudgetAnalysisAxisNumberExpObject extends MboValueAdapter {

	public FldBudgetAnalysisAxisNumberExpObject(MboValue mbv) {
		super(mbv);
	}
		 	
	public void init() throws MXException, RemoteException {
		super.init();
		getMboValue().setFlag(READONLY, true);
	}
	
	public void initValue() throws MXException, RemoteException {
		super.initValue();		
		BudgetAnalysisAxisNumberRemote axisNumber = (BudgetAnalysisAxisNumberRemote) getMboValue().getMbo();
		String objectName = axisNumber.getBudgetAnalysisAxis().getObjectName();
		// NOACCESSCHECK lets the value be written even though init marked the field read-only.
		getMboValue().setValue(objectName, NOACCESSCHECK);
	}

}
