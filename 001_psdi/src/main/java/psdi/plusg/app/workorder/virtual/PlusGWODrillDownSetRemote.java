/*
 * Remote interface that extends NonPersistentMboSetRemote and adds no members.
 */
package psdi.plusg.app.workorder.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface PlusGWODrillDownSetRemote extends NonPersistentMboSetRemote
{
	
}
