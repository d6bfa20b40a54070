/*
 * Remote type of the change-request set; it declares no members.
 */
package psdi.plusg.app.workorder;

public interface PlusGMOCRequestSetRemote extends PlusGWOSetRemote
{
}
