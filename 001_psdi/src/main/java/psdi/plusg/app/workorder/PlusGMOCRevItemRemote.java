/*
 * Remote type of the review item record; it declares no members.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGMOCRevItemRemote extends PlusGBasicStatelessMboRemote
{

}
