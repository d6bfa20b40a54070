/*
 * Remote interface for a test result row; it adds no members.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGWOTestResRemote extends PlusGBasicStatelessMboRemote {

}
