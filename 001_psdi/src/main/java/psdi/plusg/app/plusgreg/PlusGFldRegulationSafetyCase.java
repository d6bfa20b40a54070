/*
 * Field class for a yes/no value that makes safetycaseref required only when the value is present
 * and true, applying the same rule when the record loads and on each change.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldRegulationSafetyCase extends MboValueAdapter {

	public PlusGFldRegulationSafetyCase(MboValue mv) {
		super(mv);
	}
	
	public void initValue() throws MXException, RemoteException {
        super.initValue();
        setSafetyCaseRefFlag();
    }

    public void action() throws MXException, RemoteException {
        super.action();
        setSafetyCaseRefFlag();     
    }
    
    private void setSafetyCaseRefFlag() throws MXException {
    	MboValue mbv = getMboValue();

        Mbo mbo = mbv.getMbo();
        
        // A null value counts as false, so getBoolean is only reached when a value exists.
        if (mbv.isNull() || !mbv.getBoolean()) {
            mbo.setFieldFlag("safetycaseref", REQUIRED, false);
        } else {
            mbo.setFieldFlag("safetycaseref", REQUIRED, true);
        }        
    }

}
