/*
 * Remote interface for group membership rows, with no members beyond MboRemote.
 */
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboRemote;

public interface PlusGStdActInGrpRemote extends MboRemote {
}
