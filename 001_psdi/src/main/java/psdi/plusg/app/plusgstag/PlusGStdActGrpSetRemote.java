/*
 * Remote set interface for groups, adding nothing to MboSetRemote.
 */
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboSetRemote;

public interface PlusGStdActGrpSetRemote extends MboSetRemote {
}
