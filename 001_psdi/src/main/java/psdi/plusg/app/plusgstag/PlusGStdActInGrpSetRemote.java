/*
 * Remote interface for PlusGStdActInGrpSet; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboSetRemote;

public interface PlusGStdActInGrpSetRemote extends MboSetRemote {
}
