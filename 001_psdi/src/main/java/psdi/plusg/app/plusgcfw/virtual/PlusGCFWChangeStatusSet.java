/*
 * Non-persistent set behind a status change on PLUSGCFW records. It creates PlusGCFWChangeStatus
 * rows, and getMboIntoSet chooses which PLUSGCFW set the inherited ChangeStatusSet logic is given.
 * changeMboStatus only passes its call on to the base class.
 */
package psdi.plusg.app.plusgcfw.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGCFWChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
public PlusGCFWChangeStatusSet(MboServerInterface ms)
  throws MXException, RemoteException
{super(ms);}
  
@Override
protected Mbo getMboInstance(MboSet newMboSet) throws MXException, RemoteException 
{
	return new PlusGCFWChangeStatus(newMboSet);
}



@Override
protected MboSetRemote getMboIntoSet(MboRemote callingMbo) throws MXException, RemoteException {
	// The selection is read from the calling record's own set. A null selection and an empty one
	// both count as no selection.
	Vector selection = callingMbo.getThisMboSet().getSelection();
	boolean isSelection = false;
	MboSetRemote targeMboSet = null;
	
	if(selection != null && !selection.isEmpty() ) {
		isSelection = true;
	}
	
	if(isSelection) {
		// With a selection, a new PLUSGCFW set is opened for the current user. It is narrowed to
		// the record whose plusgcfwid matches the calling record, and SqlFormat binds that value
		// from callingMbo.
		targeMboSet = getMboServer().getMboSet("PLUSGCFW", getUserInfo());
		targeMboSet.setWhere(new SqlFormat(callingMbo, "plusgcfwid = :plusgcfwid").format());
		
	}else {
		// Without a selection, the owner's own set is returned unchanged.
		targeMboSet = this.getOwner().getThisMboSet();
	}
	
	return targeMboSet;
}

@Override
protected void changeMboStatus(MboRemote fromMbo, MboRemote toMbo) throws MXException, RemoteException {
	 super.changeMboStatus(fromMbo, toMbo);	
}

}
