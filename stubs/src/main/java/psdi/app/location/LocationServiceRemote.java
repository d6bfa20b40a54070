/*
 * Stand-in for the maintenance host's remote interface of its location service.
 */
package psdi.app.location;

import psdi.server.AppServiceRemote;

public interface LocationServiceRemote extends AppServiceRemote
{
}
