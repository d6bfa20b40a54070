/*
 * Remote interface that extends NonPersistentMboRemote and adds no members.
 */
package psdi.plusg.app.workorder.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PlusGWODrillDownRemote extends NonPersistentMboRemote
{
	
}
