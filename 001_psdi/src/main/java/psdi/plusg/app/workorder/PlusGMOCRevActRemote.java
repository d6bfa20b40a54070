/*
 * Remote type of the review action record; it adds nothing to the stateless base remote interface.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGMOCRevActRemote extends PlusGBasicStatelessMboRemote
{
	
}
