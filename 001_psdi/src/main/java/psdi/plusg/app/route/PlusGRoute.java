/*
 * A route record that blocks deletion while any PLUSGSHIFTLOG or PLUSGPERMITWORK rows are related.
 * It checks shift logs first and only then runs the base route delete checks.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.app.route.Route;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRoute extends Route implements PlusGRouteRemote
{
    public PlusGRoute(final MboSet mbos) throws MXException, RemoteException {
        super(mbos);
    }
    
    public void canDelete() throws MXException, RemoteException {
        if (!this.getMboSet("PLUSGSHIFTLOG").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByShiftLog");
        }
        if (this.getMboSet("PLUSGPERMITWORK").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
        }
        super.canDelete();
    }
}
