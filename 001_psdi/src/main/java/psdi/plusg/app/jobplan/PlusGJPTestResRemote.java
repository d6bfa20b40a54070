/*
 * Remote interface for test result rows, adding nothing to the base.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGJPTestResRemote extends PlusGBasicStatelessMboRemote
{
    // no additional methods required
}
