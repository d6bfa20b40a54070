/*
 * Empty remote interface that types the consequence service as a ServiceRemote.
 */
package psdi.plusg.app.plusgcon;

import psdi.server.ServiceRemote;

public abstract interface PlusGConsqServiceRemote extends ServiceRemote
{
}
