/*
 * Stand-in for the maintenance host's remote interface of an activity work order record.
 */
package psdi.app.workorder;

public interface WOActivityRemote extends WORemote
{
}
