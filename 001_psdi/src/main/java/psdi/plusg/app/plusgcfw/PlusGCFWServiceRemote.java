/*
 * Remote type for PlusGCFWService that declares nothing beyond AppServiceRemote.
 */
package psdi.plusg.app.plusgcfw;

import psdi.server.AppServiceRemote;

public interface PlusGCFWServiceRemote extends AppServiceRemote
{
}
