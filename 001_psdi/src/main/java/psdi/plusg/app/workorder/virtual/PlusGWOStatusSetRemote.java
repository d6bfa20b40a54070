/*
 * Remote interface for PlusGWOStatusSet that adds nothing to NonPersistentMboSetRemote.
 */
package psdi.plusg.app.workorder.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface PlusGWOStatusSetRemote extends NonPersistentMboSetRemote
{
	
}
