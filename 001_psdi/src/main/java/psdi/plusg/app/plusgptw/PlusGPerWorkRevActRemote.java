/*
 * Remote interface for the revision action object; it adds nothing beyond the stateless base
 * remote interface.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGPerWorkRevActRemote extends PlusGBasicStatelessMboRemote
{
}
