/*
 * Empty remote interface for the consequence status history row.
 */
package psdi.plusg.app.plusgcon;

import psdi.mbo.MboRemote;

public abstract interface PlusGConsqStatusRemote extends MboRemote
{
}
