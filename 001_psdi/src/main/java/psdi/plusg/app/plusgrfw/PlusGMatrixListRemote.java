/*
 * Declares the remote interface for matrix-list rows, adding nothing to the base contract.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.MboRemote;

public interface PlusGMatrixListRemote extends MboRemote
{
}
