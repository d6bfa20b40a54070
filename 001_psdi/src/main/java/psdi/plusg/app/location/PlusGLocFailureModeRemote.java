/*
 * Remote interface for a location failure-mode row, adding nothing to its parent interface.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGLocFailureModeRemote extends PlusGBasicStatelessMboRemote
{
}
