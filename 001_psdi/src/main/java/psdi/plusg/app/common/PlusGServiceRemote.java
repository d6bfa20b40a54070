/*
 * Empty remote interface for the PlusG service, adding nothing to ServiceRemote.
 */
package psdi.plusg.app.common;

import psdi.server.ServiceRemote;

public interface PlusGServiceRemote extends ServiceRemote
{
}
