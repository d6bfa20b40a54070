/*
 * Remote interface for status history rows, adding nothing to MboRemote.
 */
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboRemote;

public interface PlusGStdActGrpStatusRemote extends MboRemote {
}
