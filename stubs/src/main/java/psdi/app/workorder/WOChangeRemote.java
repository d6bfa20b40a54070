/*
 * Stand-in for the maintenance host's remote interface of a change work order record.
 */
package psdi.app.workorder;


public interface WOChangeRemote extends WORemote
{
}
