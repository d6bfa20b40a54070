/*
 * Remote service interface for policies; it declares no methods.
 */
package psdi.plusg.app.plusgpol;

import psdi.server.ServiceRemote;

public interface PlusGPolicyServiceRemote extends ServiceRemote
{
}
