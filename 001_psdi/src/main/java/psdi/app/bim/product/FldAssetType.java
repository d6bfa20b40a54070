/*
 * Binds a field to the BIMASSETTYPE synonym domain and mirrors the owning product's BIMASSETTYPE
 * value. initValue() loads that value into the field and keeps the product and the field for
 * action(). action() writes a changed value back and marks the product modified. The owning row
 * must be a BIMProductBase for the cast to work, and action() depends on initValue() having run
 * first.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

/**
 * 设备类别
 *
 */
public class FldAssetType extends SynonymDomain {
	private BIMProductBase bim = null;
	private MboValue bimAssetType= null;

	public FldAssetType(MboValue mbv) {
		super(mbv);
		setDomainId("BIMASSETTYPE");
	}

	public void initValue() throws MXException, RemoteException 
	{
        super.initValue();
		this.bimAssetType = this.getMboValue();
		this.bim = (BIMProductBase)this.bimAssetType.getMbo();
        bimAssetType.setValue(bim.getString("BIMASSETTYPE"),11L);
	}
	
	public void action() throws MXException, RemoteException 
    {
        if(!this.bim.getString("BIMASSETTYPE").equals(this.bimAssetType.getString()))
		{		
			bim.setValue("BIMASSETTYPE", bimAssetType.getString(),NOACCESSCHECK);
		}

        bim.modify();
    }
	
}
