/*
 * Domain for a location-valued attribute: the value must match a LOCATIONS row on the same site.
 * Its lookup list excludes decommissioned locations and can be narrowed further by a named
 * criteria. For OPERATING, the criteria is built here from the LOCTYPE synonyms; any other name is
 * fetched from the LOCATION service, and a missing criteria throws. The error message for an
 * invalid value is chosen from the criteria name.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FldLocation extends MAXTableDomain
{

	public FldLocation(MboValue mbv) throws MXException
	{
		// With no criteria name, the list keeps only the site and status filters, and the error is
		// NotValidLoc.
		this(mbv, null);
	}

	public FldLocation(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		String tempcriteria = null;
		// The attribute's own name is bound as the location key; for example, an attribute named
		// PARENT gives "location = :PARENT".
		setRelationship("LOCATIONS", "siteid=:siteid and location = :" + thisAttr);
		addConditionalListWhere("siteid", "1", "siteid=:siteid");
		Mbo mbo = getMboValue().getMbo();
		
		// Decommissioned locations are excluded from the list
		if(!mbo.isZombie()){
		    String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED",mbo);
		    tempcriteria = "status not in ("+status+")";
		    setListCriteria(tempcriteria);
		}
		
		if (criteriaName != null && !criteriaName.equals(""))
		{

			try
			{
				AppServiceRemote server = (AppServiceRemote) MXServer.getMXServer().lookup("LOCATION");
				// The name is uppercased, so matching below ignores case; "storeroom" still
				// selects NotValidStoreLoc.
				criteriaName = criteriaName.toUpperCase();
				// OPERATING criteria is built from the LOCTYPE synonyms
				String operSyns = null;
				if (criteriaName.equals("OPERATING"))
				{
					operSyns = getTranslator().toExternalList("LOCTYPE", "OPERATING");
				}
				String crit = null;
				// If OPERATING has no synonyms, the named criteria is fetched from the server
				// instead.
				if (operSyns != null && !operSyns.equals(""))
				{
					String bySite = " ((:siteid is null or :siteid='') or ((:siteid is not null or :siteid !='') and siteid=:siteid))  ";
					crit = bySite + " and type in (" + operSyns + ")";
				}
				else
				{
					crit = server.getCriteria(criteriaName);
				}

				if (crit == null)
				{
					Object p[] =
					{ criteriaName };
					throw new MXSystemException("system", "FieldCriteriaNotFound", p);
				}
				
				// The named criteria is joined to the decommissioned filter with "and" so both
				// apply.
				if (tempcriteria!=null){
				    setListCriteria(tempcriteria + " and " +crit);
				} else {
				    setListCriteria(crit);
				}
				
			}
			catch (RemoteException re)
			{
				re.printStackTrace();
			}

			// error message depends on the criteria in use
			if (criteriaName.equals("ALL"))
			{
				setErrorMessage("locations", "NotValidAllLoc");
			}
			else if (criteriaName.equals("STOREROOM"))
			{
				setErrorMessage("locations", "NotValidStoreLoc");
			}
			else if (criteriaName.equals("INVENTORY"))
			{
				setErrorMessage("locations", "NotValidInventoryLoc");
			}
			else if (criteriaName.equals("NONINVENTORY"))
			{
				setErrorMessage("locations", "NotValidNonInventoryLoc");
			}
			else if (criteriaName.equals("OPERATING"))
			{
				setErrorMessage("locations", "NotValidOperatingLoc");
			}
			else if (criteriaName.equals("OTHERLOCS"))
			{
				setErrorMessage("locations", "NotValidLoc");
			}
			else if (criteriaName.equals("STOREOTHERLOCS"))
			{
				setErrorMessage("locations", "NotValidStoreOtherLoc");
			}
			else if (criteriaName.equals("POLOCS"))
			{
				setErrorMessage("locations", "NotValidLoc");
			}
		}
		else
		{
			setErrorMessage("locations", "NotValidLoc");
		}

	}

}
