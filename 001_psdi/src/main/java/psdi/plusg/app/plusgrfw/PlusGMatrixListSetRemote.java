/*
 * Declares the remote interface for matrix-list sets, adding nothing to the base set contract.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.MboSetRemote;

public interface PlusGMatrixListSetRemote extends MboSetRemote
{
}
