/*
 * Remote interface for location calculation records, adding nothing to its parent.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGLocCalculateRemote extends PlusGBasicStatelessMboRemote
{

}
