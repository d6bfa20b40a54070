/*
 * Binds a field to the BIMDURATION synonym domain and keeps it in step with the owning product's
 * DURATIONUNIT. initValue() copies DURATIONUNIT into the field when the two differ and stores the
 * product for action(), so initValue() must run first.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

/**
 *  预计设计时间 单位
 *
 */
public class FldDurationUnit extends SynonymDomain {
	
	BIMProductBase bim= null;
	MboValue bimDurationUnit=null;
	
	public FldDurationUnit(MboValue mbv) {
		super(mbv);
		setDomainId("BIMDURATION");
		
	}
	
	public void initValue() throws MXException, RemoteException {
        super.initValue();
		bimDurationUnit=this.getMboValue();
		String curValue=bimDurationUnit.getString();
		bim=(BIMProductBase) bimDurationUnit.getMbo();
		String value=bim.getString("DURATIONUNIT");
		if(curValue==null || !curValue.equals(value)){
			bimDurationUnit.setValue(value,11L);
		}
	}
	
	public void action() throws MXException, RemoteException  {
		String value=bim.getString("DURATIONUNIT");
		// Case is ignored, so a product value of H and a field value of h count as equal and
		// nothing is written. A null product value also skips the write, but modify() still runs.
		if(value!=null && !value.equalsIgnoreCase(bimDurationUnit.getString())){
			bim.setValue("DURATIONUNIT", bimDurationUnit.getString(),NOACCESSCHECK);
		}
		bim.modify();
	}
}
