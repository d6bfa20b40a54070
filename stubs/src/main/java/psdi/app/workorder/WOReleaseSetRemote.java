/*
 * Stand-in for the maintenance host's remote interface of a set of release work order records.
 */
package psdi.app.workorder;


public interface WOReleaseSetRemote extends WOSetRemote
{
}
