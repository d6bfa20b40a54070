/*
 * Remote interface for the permit work service; it adds nothing to ServiceRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.server.ServiceRemote;

public interface PlusGPermitWorkServiceRemote extends ServiceRemote {

}
