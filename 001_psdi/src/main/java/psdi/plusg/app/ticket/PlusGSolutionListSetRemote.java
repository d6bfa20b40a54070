/*
 * Remote interface for the solution list set; adds no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

public interface PlusGSolutionListSetRemote extends MboSetRemote {

}
