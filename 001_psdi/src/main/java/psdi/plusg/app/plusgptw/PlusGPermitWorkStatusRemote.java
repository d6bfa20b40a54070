/*
 * Remote interface for a permit work status row, adding nothing to MboRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboRemote;

public interface PlusGPermitWorkStatusRemote extends MboRemote {

}
