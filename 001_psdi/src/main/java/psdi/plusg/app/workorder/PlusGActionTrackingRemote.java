/*
 * Remote interface for action-tracking records; it adds nothing to PlusGWORemote.
 */
package psdi.plusg.app.workorder;

public interface PlusGActionTrackingRemote  extends PlusGWORemote {

}
