/*
 * Remote type for one schedule period record, adding nothing to MboRemote.
 */
package psdi.app.asset;

public interface DepSchedPeriodsRemote extends psdi.mbo.MboRemote
{
}
