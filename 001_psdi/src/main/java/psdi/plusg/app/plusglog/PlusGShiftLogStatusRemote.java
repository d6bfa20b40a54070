/*
 * Remote interface of a status history row; declares no members of its own.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboRemote;

public interface PlusGShiftLogStatusRemote extends MboRemote {

}
