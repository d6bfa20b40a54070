/*
 * When this classification description is cleared on a record owned by a Location, the owner's
 * classification id and description are cleared too.
 */
package fpcc.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassificationDesc;
import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 功能描述：分类编码模块CLASSSTRUCTURE,位置模块LOCATION,分类描述字段
 */
public class FldDescription_Class  extends FldClassificationDesc{

	public FldDescription_Class(MboValue mbv)throws MXException,
			RemoteException{
		super(mbv);
	}

	public void action() throws MXException, RemoteException{
		super.action();
		MboValue mbovalue = getMboValue();
		// The check looks at the owner of the record that holds this field, not at that record
		// itself. With no owner, instanceof is false and nothing more changes.
		MboRemote mboRemoteOwner = mbovalue.getMbo().getOwner();
		/*当清空位置分类描述字段时,清空位置对应的分类编码字段和分类编码描述字段*/
		if ((mboRemoteOwner instanceof Location) && mbovalue.isNull()) {
			mboRemoteOwner.setValueNull("F_CLASSIFICATIONID", NOACCESSCHECK);
			mboRemoteOwner.setValueNull("F_CLASSIFICATIONDESC", NOACCESSCHECK);
		}
	}
}
