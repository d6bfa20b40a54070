/*
 * Checks the owner-table field against MAXOBJECT object names and controls ownerid when the field
 * changes: an empty owner table clears ownerid and makes it read-only, and any other value makes
 * it editable again.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCommentOwnerTable extends MAXTableDomain {
	public FldCommentOwnerTable(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("MAXOBJECT", "objectname = :ownertable"); //$NON-NLS-1$
	}
	
	public void action() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		
		// 未指定所属表时清空并锁定所属记录
		if (getMboValue().isNull()) {
			mbo.setValueNull("ownerid", NOACCESSCHECK);
			mbo.setFieldFlag("ownerid", READONLY, true); //$NON-NLS-1$
			return;
		}
		mbo.setFieldFlag("ownerid", READONLY, false); //$NON-NLS-1$

	
	}
}
