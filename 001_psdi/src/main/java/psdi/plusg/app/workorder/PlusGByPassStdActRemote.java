/*
 * Remote interface for standard action rows; declares nothing beyond its parent.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGByPassStdActRemote extends PlusGBasicStatelessMboRemote
{

}
