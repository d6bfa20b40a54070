/*
 * Remote type of the pre-list set; it adds no members of its own.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCPreListSetRemote extends MboSetRemote
{
}
