/*
 * Remote interface for PlusGFailureList; it adds no methods to the base failure list interface.
 */
package psdi.plusg.app.failure;

import psdi.app.failure.FailureListRemote;

public interface PlusGFailureListRemote extends FailureListRemote
{

}
