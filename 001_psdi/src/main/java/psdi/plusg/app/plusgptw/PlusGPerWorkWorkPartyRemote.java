/*
 * Remote interface for the work party row; it adds no members.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGPerWorkWorkPartyRemote extends PlusGBasicStatelessMboRemote
{
}
