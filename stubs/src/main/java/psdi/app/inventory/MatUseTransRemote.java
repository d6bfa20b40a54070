/*
 * Stand-in for the maintenance host's remote interface of an issue or return of material (MATUSETRANS) record.
 */
package psdi.app.inventory;

import psdi.mbo.MboRemote;

public interface MatUseTransRemote extends MboRemote
{
}
