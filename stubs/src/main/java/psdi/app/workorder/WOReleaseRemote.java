/*
 * Stand-in for the maintenance host's remote interface of a release work order record.
 */
package psdi.app.workorder;


public interface WOReleaseRemote extends WORemote
{
}
