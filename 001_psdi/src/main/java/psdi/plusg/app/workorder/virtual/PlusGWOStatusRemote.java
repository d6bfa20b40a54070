/*
 * Remote interface for PlusGWOStatus that adds nothing to NonPersistentMboRemote.
 */
package psdi.plusg.app.workorder.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PlusGWOStatusRemote extends NonPersistentMboRemote
{
	
}
