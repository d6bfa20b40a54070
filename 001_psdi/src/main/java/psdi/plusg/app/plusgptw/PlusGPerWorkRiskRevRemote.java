/*
 * Remote interface for the risk review line, with no members of its own.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGPerWorkRiskRevRemote extends PlusGBasicStatelessMboRemote
{
}
