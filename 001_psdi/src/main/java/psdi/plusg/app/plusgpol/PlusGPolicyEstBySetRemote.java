/*
 * Remote set interface for policy person rows; it declares no extra methods.
 */
package psdi.plusg.app.plusgpol;

import psdi.mbo.MboSetRemote;

public interface PlusGPolicyEstBySetRemote extends MboSetRemote
{
}
