/*
 * Remote interface for the work order regulation row; it adds no members.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGWorkOrderRegRemote extends MboRemote {

}
