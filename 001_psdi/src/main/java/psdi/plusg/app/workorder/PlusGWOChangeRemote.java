/*
 * Remote interface for the work order change, adding no methods.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WOChangeRemote;

public interface PlusGWOChangeRemote extends WOChangeRemote {
}
