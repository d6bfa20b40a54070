/*
 * Remote interface for the work order change set, with no added methods.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WOChangeSetRemote;

public interface PlusGWOChangeSetRemote extends WOChangeSetRemote {
}
