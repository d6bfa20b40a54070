/*
 * Remote interface for a work order asset line, with no added methods.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGWOAssetRemote extends MboRemote {

}
