/*
 * Remote type for PlusGMOCClosureList that adds nothing to PlusGBasicStatelessMboRemote.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGMOCClosureListRemote extends PlusGBasicStatelessMboRemote
{
}
