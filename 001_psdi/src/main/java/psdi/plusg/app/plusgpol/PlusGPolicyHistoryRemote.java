/*
 * Remote interface for policy history rows; it declares no extra methods.
 */
package psdi.plusg.app.plusgpol;

import psdi.mbo.MboRemote;

public interface PlusGPolicyHistoryRemote extends MboRemote
{
}
