package psdi.app.route;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetnum;
import psdi.app.asset.LinearRefMethod;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
  *<P>
  * Title: $Route
  * <P>
  * Description:<I>FldRouteStopAssetNum </I>
  */
public class FldRouteStopAssetNum extends FldAssetnum
{
	public FldRouteStopAssetNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv, null, "assetlocsiteid");
		// Pairs the stop's assetlocorgid, assetlocsiteid and assetnum with the asset's orgid,
		// siteid and assetnum, in that order.
		String[] RouteMap = {"assetlocorgid", "assetlocsiteid", "assetnum"};
		String[] BMXMap = {"orgid", "siteid", "assetnum"};
		setLookupKeyMapInOrder(RouteMap,BMXMap);
	}
	
	public void validate() throws MXException, RemoteException
    {
		String routestopsbecome = getMboValue().getMbo().getOwner().getString("routestopsbecome");
		// routestopsbecome is turned into its internal value so the MULTI check holds whatever
		// external synonym the route shows.
		routestopsbecome = getTranslator().toInternalString("ROUTESTOPSBECOME", routestopsbecome);
		
		// Unless stops become MULTI, the asset's site, once given, must be the route's site. This
		// check runs before super.validate(), so a wrong site fails here first.
		if(!routestopsbecome.equals("MULTI") && !getMboValue("assetlocsiteid").isNull() && !(getMboValue("assetlocsiteid").getString().equals(getMboValue().getMbo().getOwner().getString("siteid"))))
		{
			String assetTitle = getMboValue().getColumnTitle();
			String assetnum = getMboValue().getString();
			// The external text of the OPERATING status is used for the message, in lower case; it
			// stays empty if there is none.
			String operStatus = getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "OPERATING", getMboValue().getMbo());
			String lowercaseStat = "";
			if(operStatus != null)
				lowercaseStat = operStatus.toLowerCase();
			Object[] params =
				{
						assetTitle,
						assetnum,
						lowercaseStat };
			throw new MXApplicationException("asset","NotValidOrOperatingAsset", params);
		}
        super.validate();
    }

	public void action() throws MXException, RemoteException
	{
		RouteStop rtStop = (RouteStop) getMboValue().getMbo();
		MboSetRemote assetSet;
		
		// Validate siteidentered against routeid
		rtStop.validateAssetLoc(true, false);
		// For interactive users, old linear values are cleared first, so a switch to a non-linear
		// asset leaves none behind.
		if (getMboValue().getMbo().getUserInfo().isInteractive())
		{
			//clear linear asset related info
			rtStop.clearLinearAssetFields();
		}
		
		assetSet = rtStop.getMboSet("ASSET");
		MboRemote assetMbo = assetSet.getMbo(0);
		
		// If the asset is not found through the relationship, take it from the lookup list
		// and copy its orgid/siteid and description to the route stop.
		if (assetMbo == null)
		{
			MboSetRemote listSet = this.getMboSet();
			for (int i = 0; i < listSet.count(); i++)
			{
				MboRemote tempMbo = listSet.getMbo(i);
				// When the relationship finds nothing, the asset is taken from the lookup list by
				// case-insensitive assetnum and siteid, and its org, site and description are
				// copied to the stop.
				if (tempMbo.getString("assetnum").equalsIgnoreCase(rtStop.getString("assetnum")) 
					&& tempMbo.getString("siteid").equalsIgnoreCase(rtStop.getString("siteid"))) 
				{
					assetMbo = tempMbo;
					break;
				}
			}
			if (assetMbo != null)
			{
				rtStop.setValue("assetlocorgid", assetMbo.getString("orgid"));
				rtStop.setValue("assetlocsiteid", assetMbo.getString("siteid"));
				rtStop.setValue("assetdescription", assetMbo.getString("description"), 11L);
				rtStop.setValue("assetdescription_longdescription",  assetMbo.getString("description_longdescription"), 11L); 
			}
		}
		
		// linear asset fields are only handled for interactive users
		if (getMboValue().getMbo().getUserInfo().isInteractive())
		{
			//Determine if the asset is linear and
			//pass thru asset info and setup linear fields
			if (assetMbo != null && assetMbo.getBoolean("IsLinear"))
			{
				// For a linear asset the measures start at the asset's full range, while the units
				// and offset references come from its linear referencing method.
				rtStop.setLinearAssetFieldsReadOnly(false);
				rtStop.setValue("startmeasure",
								assetMbo.getDouble("startmeasure"),
								11L);
				rtStop.setValue("endmeasure",
								assetMbo.getDouble("endmeasure"),
								11L);
				//Make offset fields read-only
				rtStop.setFieldFlag("startoffset",
									READONLY, true);
				rtStop.setFieldFlag("endoffset",
									READONLY, true);
				//Retrieve Linear Ref Method and pass to Entry
				MboSetRemote lrmSet = assetMbo.getMboSet("LINEARREFMETHOD");
				LinearRefMethod lrmMbo = (LinearRefMethod)lrmSet.getMbo(0);
								
				//Units and offset references come from the linear referencing method
				rtStop.setValue("basemeasureunitid",
								lrmMbo.getString("basemeasureunitid"),
								11L);
				rtStop.setValue("startoffsetunitid",
								lrmMbo.getString("offsetmeasureunitid"),
								11L);
				rtStop.setValue("endoffsetunitid",
								lrmMbo.getString("offsetmeasureunitid"),
								11L);
				//measure unitid is used for both start and end measure
				rtStop.setValue("startmeasureunitid",
								lrmMbo.getString("measureunitid"),
								11L);
				rtStop.setValue("endmeasureunitid",
								lrmMbo.getString("measureunitid"),
								11L);
				//Offset References
				rtStop.setValue("startyoffsetref",
								lrmMbo.getString("yoffsetref"),
								11L);
				rtStop.setValue("endyoffsetref",
								lrmMbo.getString("yoffsetref"),
								11L);
				rtStop.setValue("startzoffsetref",
								lrmMbo.getString("zoffsetref"),
								11L);
				rtStop.setValue("endzoffsetref",
								lrmMbo.getString("zoffsetref"),
								11L);
			}
			else
			{
				rtStop.setLinearAssetFieldsReadOnly(true);
			}
		}

	}
	
	// this list is for lookup on routestop.assetnum
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo().getOwner();		// for ROUTE_STOP, owner is ROUTE
		String routestopsbecome = getTranslator().toInternalString("ROUTESTOPSBECOME", mbo.getString("routestopsbecome"));
		MboSetRemote mboSet = super.getList();
		// For a MULTI route the list stays as the superclass builds it; otherwise it is limited to
		// the route's site, joined to any list criteria with "and".
		if(!"MULTI".equals(routestopsbecome))
		{
			String sql = "";
			String listCriteria = getListCriteria();
			String siteid = mbo.getString("siteid").toUpperCase();
	        if (listCriteria != null)
	        {
	            sql += listCriteria;
	        }
	        if ((siteid != null) && !siteid.equals(""))
	        {
	            if (listCriteria != null)
	            {
	                sql += " and ";
	            }
	            // Single quotes are doubled so the site id stays inside the SQL string literal.
	            sql += " siteid = '" + siteid.replace("'", "''") + "'";
	        }

	        mboSet.setRelationship(sql);
	       
		}
		
		return mboSet;
	}
	
//	 Overriding Assetnum domain onlookup method
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	{
		MboRemote route = getMboValue().getMbo().getOwner();
		String routestopsbecome = getTranslator().toInternalString("ROUTESTOPSBECOME", 
				route.getString("routestopsbecome"));
		
		// On a MULTI route any asset may be picked. Otherwise a picked asset with a site or org
		// must match the route's; a null site or org on the asset passes this check.
		if(routestopsbecome.equals("MULTI"))
		{
			super.setValueFromLookup(sourceMbo);
		}
		else if((!sourceMbo.isNull("siteid") && !(sourceMbo.getString("siteid").equals(route.getString("siteid"))))
				|| ((!sourceMbo.isNull("orgid")) && !(sourceMbo.getString("orgid").equals(route.getString("orgid")))))
		{
				String assetTitle = getMboValue().getColumnTitle();
				String assetnum = sourceMbo.getString("ASSETNUM");
				Object[] params =
					{
							assetTitle, assetnum };
				throw new MXApplicationException("asset","NotValidAsset", params);
			
		}
		else
			super.setValueFromLookup(sourceMbo);
	
	}

}
