/*
 * Remote interface for PlusGFailureListSet; it adds no methods beyond the base set interface.
 */
package psdi.plusg.app.failure;

import psdi.app.failure.FailureListSetRemote;

public interface PlusGFailureListSetRemote extends FailureListSetRemote
{

}
