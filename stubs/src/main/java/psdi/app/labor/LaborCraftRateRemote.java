/*
 * Stand-in for the maintenance host's remote interface of a labor's craft rate (LABORCRAFTRATE).
 */
package psdi.app.labor;

import psdi.mbo.MboRemote;

public interface LaborCraftRateRemote extends MboRemote
{
}
