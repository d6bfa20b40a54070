/*
 * Remote interface for status-history records; it declares no methods.
 */
package psdi.plusg.app.plusgpct;

import psdi.mbo.MboRemote;

public interface PlusGPerTypeStatusRemote extends MboRemote
{
}
