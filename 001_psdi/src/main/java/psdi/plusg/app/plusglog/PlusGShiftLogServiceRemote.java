/*
 * Remote interface of the shift log service; it adds no members.
 */
package psdi.plusg.app.plusglog;

import psdi.server.AppServiceRemote;

public interface PlusGShiftLogServiceRemote extends AppServiceRemote
{
			
}
