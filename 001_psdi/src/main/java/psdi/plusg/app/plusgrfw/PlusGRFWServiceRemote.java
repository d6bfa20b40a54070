/*
 * Remote interface of PlusGRFWService, adding no members to the service contract.
 */
package psdi.plusg.app.plusgrfw;

import psdi.server.AppServiceRemote;

public interface PlusGRFWServiceRemote extends AppServiceRemote {
	
}
