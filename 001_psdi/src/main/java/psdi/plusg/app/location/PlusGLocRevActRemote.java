/*
 * Remote interface for a location review action row, with no members of its own.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGLocRevActRemote extends PlusGBasicStatelessMboRemote
{
 
}
