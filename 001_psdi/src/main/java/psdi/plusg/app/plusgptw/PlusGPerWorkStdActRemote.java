/*
 * Remote interface for the standard action line, with no extra members.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGPerWorkStdActRemote extends PlusGBasicStatelessMboRemote
{
}
