/*
 * Remote view of an issue record; adds nothing to its base interface.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGPermitWorkIssueRemote extends PlusGBasicStatelessMboRemote {
}
