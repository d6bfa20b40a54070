/*
 * Remote service interface with no members of its own beyond ServiceRemote.
 */
package psdi.plusg.app.plusgstag;

import psdi.server.ServiceRemote;

public interface PlusGStdActGrpServiceRemote extends ServiceRemote {	
}
