/*
 * A route stop record that requires an asset or a location in the PLUSGAL application. On creation
 * it copies the owning route's plusgjpnum into jpnum.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.app.route.RouteStop;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRouteStop extends RouteStop implements PlusGRouteStopRemote {
    public void appValidate() throws MXException, RemoteException {
        if (this.isNull("assetnum") && this.isNull("location")) {
            // The app name is read from the owner's set, so the rule follows the application that
            // loaded the route.
            final String app = this.getOwner().getThisMboSet().getApp();
            if (app != null && app.equalsIgnoreCase("PLUSGAL")) {
                throw new MXApplicationException("plusgal", "selectassetlocation");
            }
        }
        super.appValidate();
    }
    
    public PlusGRouteStop(final MboSet mbos) throws MXException, RemoteException {
        super(mbos);
    }
    
    public void add() throws MXException, RemoteException {
        super.add();
        final MboRemote owner = this.getOwner();
        if (!owner.isNull("plusgjpnum")) {
            // The value is set without validation or access checks; an owner with no job plan
            // leaves jpnum untouched.
            this.setValue("jpnum", owner.getString("plusgjpnum"), NOVALIDATION_AND_NOACCESSCHECK);
        }
    }
}
