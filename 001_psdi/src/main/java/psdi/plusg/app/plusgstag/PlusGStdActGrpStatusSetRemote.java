/*
 * Remote set interface for status history rows, with no members of its own.
 */
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboSetRemote;

public interface PlusGStdActGrpStatusSetRemote extends MboSetRemote {
}
