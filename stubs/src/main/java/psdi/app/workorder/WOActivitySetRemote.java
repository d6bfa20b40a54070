/*
 * Stand-in for the maintenance host's remote interface of a set of activity work order records.
 */
package psdi.app.workorder;

public interface WOActivitySetRemote extends WOSetRemote
{
}
