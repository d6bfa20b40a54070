/*
 * Stand-in for the maintenance host's remote interface of a set of change work order records.
 */
package psdi.app.workorder;


public interface WOChangeSetRemote extends WOSetRemote
{
}
