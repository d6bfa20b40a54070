/*
 * Location field on a route stop that resolves locations by the asset location's site. The
 * constructor rebinds the LOCATIONS relationship and the lookup mapping. action hands validation
 * to the route stop. getList picks the site to filter by from the owning route's routestopsbecome
 * value.
 */
package cpc.psdi.app.route;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.app.route.RouteStop;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRouteStopLocation extends FldLocation {
	public FldRouteStopLocation(MboValue mbv) throws MXException, RemoteException {
		super(mbv);

		// Location relationship also matches the asset location's site
		String thisAttr = this.getMboValue().getAttributeName();
		this.setRelationship("LOCATIONS", "siteid=:assetlocsiteid and location = :" + thisAttr);
		
		// A lookup pick copies the location's orgid and siteid into assetlocorgid and
		// assetlocsiteid, pairing the two arrays by position.
		String[] target={"assetlocorgid","assetlocsiteid","location"};
		String[] source={"orgid","siteid","location"};
		setLookupKeyMapInOrder(target,source);
		}

	@Override
	public void action()
			throws MXException, RemoteException
		{
		RouteStop rtStop = (RouteStop)getMboValue().getMbo();
		// Validates the asset location instead of running FldLocation's own action
		rtStop.validateAssetLoc(false, true);
	}
	
	@Override
	public MboSetRemote getList()
			throws MXException, RemoteException
		{
		MboRemote mbo = this.getMboValue().getMbo().getOwner();
		String routestopsbecome = getTranslator().toInternalString("ROUTESTOPSBECOME",mbo.getString("routestopsbecome"));
		// The always-true term lets each further condition start with and.
		String criteriaTmp = " and 1 = 1 ";
		// Storeroom, courier and labor locations are excluded from the list
		String[] invTypes = {"STOREROOM", "COURIER", "LABOR"};
		String typeCodes = getTranslator().toExternalList("LOCTYPE", invTypes);
		criteriaTmp+=" and type not in ("+typeCodes+")";
		
		// For example, MULTI lists locations other than storeroom, courier and labor types at
		// assetlocsiteid; any other value filters on the stop's own siteid.
		if ("MULTI".equals(routestopsbecome)) {
			clearConditionalListWhere();
			this.addConditionalListWhere("assetlocsiteid","1","siteid=:assetlocsiteid"+criteriaTmp);
			return super.getList();
		}
		else {
			clearConditionalListWhere();
			this.addConditionalListWhere("siteid","1","siteid=:siteid"+criteriaTmp);
			return super.getList();
		}
	}	
}
