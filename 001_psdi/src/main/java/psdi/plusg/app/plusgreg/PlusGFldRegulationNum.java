/*
 * Field class that keeps subsection tied to this value: subsection is read-only while this value
 * is null, and each change clears subsection before its flag is set again.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldRegulationNum extends MboValueAdapter {

	public PlusGFldRegulationNum(MboValue mv) {
		super(mv);
	}
	
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        if (mbv.isNull()) {
        	Mbo mbo = mbv.getMbo();
            mbo.setFieldFlag("subsection", READONLY, true);
        }
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue mbv = getMboValue();

        Mbo mbo = mbv.getMbo();
        // Cleared before the flag is reset so that no subsection from the earlier number remains;
        // NOACCESSCHECK lets the clear go through while subsection is read-only.
        mbo.setValueNull("subsection", NOACCESSCHECK);
        if (mbv.isNull()) {
            mbo.setFieldFlag("subsection", READONLY, true);
        } else {
            mbo.setFieldFlag("subsection", READONLY, false);
        }
    }

}
