/*
 * Remote interface of the service, declaring nothing beyond AppServiceRemote.
 */
package psdi.plusg.app.plusgreg;

import psdi.server.AppServiceRemote;

public interface PlusGRegServiceRemote extends AppServiceRemote {
	
}
