/*
 * Stand-in for the maintenance host's remote interface of a record of an issue or return of material (MATUSETRANS).
 */
package psdi.app.inventory;

import psdi.mbo.MboRemote;

public interface MatUseTransRemote extends MboRemote
{
}
