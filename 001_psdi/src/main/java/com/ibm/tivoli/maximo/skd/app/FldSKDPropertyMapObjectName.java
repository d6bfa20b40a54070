/*
 * Domain for the objectname of a property map row. A value must exist in MAXOBJECT, and the lookup
 * list is narrowed by the relationship that holds the row. Validation blocks a duplicate property,
 * scheduler object and object combination, then checks the scheduler attribute mapping through the
 * owning SKDPropertyMap.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDPropertyMapObjectName extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbv MboValue
     * @throws MXException
     */
    public FldSKDPropertyMapObjectName(MboValue mbv) throws MXException
    {
 		super(mbv);
 		// Following is the attribute name of the current field,
 		// so the relationship refers to the field it is bound to
 		String thisAttrName = getMboValue().getAttributeName();
 		setRelationship("MAXOBJECT", "OBJECTNAME = :" + thisAttrName);
    }
	


	/**
     * internally pass the SQL criteria to the query
     */
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException 
    {
        
	        MboValue Mbv = getMboValue();
	        MboRemote thisMbo = Mbv.getMbo();
	        
	        
            // The set's relation name picks which scheduler object's objects are listed:
            // SKDACTIVITY, SKDRESOURCE or FWMRESOURCE. For any other relation the criteria is left
            // as it is, so whatever an earlier call set still applies.
            if(thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDACTPROPERTYMAP"))
            {
            	String actwhereClause = "objectname  in (select objectname from skdobject where  skdobjectname='SKDACTIVITY')";
            	setListCriteria(actwhereClause);
            }
            else if(thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDRESPROPERTYMAP"))
            {
            		String reswhereClause = "objectname  in (select objectname from skdobject where  skdobjectname='SKDRESOURCE')";
                	setListCriteria(reswhereClause);
            }
            else if(thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("FWMRESPROPERTYMAP"))
            {
            		String reswhereClause = "objectname  in (select objectname from skdobject where  skdobjectname='FWMRESOURCE')";
                	setListCriteria(reswhereClause);
            }

	        return super.getList();
    }
	
	/**
	* validate() Rejects a property/scheduler object/object combination that
	* already exists and checks the scheduler attribute mapping for duplicates.
	*/
	public void validate() throws MXException, RemoteException
	{
		// An empty objectname skips both checks.
		if (getMboValue().isNull()) return;

		Mbo thisSKDPropMap = getMboValue().getMbo();	
		// All three columns are read from the row as it stands now, so a new objectname is checked
		// together with the current propertyname and skdobjectname.
		SqlFormat sqlformat = new SqlFormat(thisSKDPropMap.getUserInfo(),"propertyname=:1 and skdobjectname=:2 and objectname=:3");

		sqlformat.setObject(1, "SKDPROPERTYMAP", "propertyname", thisSKDPropMap.getString("propertyname"));
		sqlformat.setObject(2, "SKDPROPERTYMAP", "skdobjectname", thisSKDPropMap.getString("skdobjectname"));
		sqlformat.setObject(3, "SKDPROPERTYMAP", "objectname", thisSKDPropMap.getString("objectname"));

		//execute this query agnst the db and find out if the record exists.
		MboSetRemote skdPropertyMapSet = thisSKDPropMap.getMboSet("$skdpropertymap","SKDPROPERTYMAP",sqlformat.format());


		// Any stored row with the same three values raises propobjskdobjdupe, with the property
		// name and the object name as message parameters.
		if (!skdPropertyMapSet.isEmpty())
		{
			String[] params = { thisSKDPropMap.getString("propertyname"), thisSKDPropMap.getString("objectname") };
			// When bidirectional text is enabled, the propertyname parameter is passed through
			// BidiUtils.buildAndPush with the object name, the attribute and the user's language.
			if(BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(thisSKDPropMap.getName(), "propertyname",
						params[0], thisSKDPropMap.getUserInfo().getLangCode());
			}
			
				params[1] = BidiUtils.buildAndPush(thisSKDPropMap.getName(), "objectname",
						params[1], thisSKDPropMap.getUserInfo().getLangCode());
			throw new MXApplicationException("scheduler", "propobjskdobjdupe", params);				
		}		
		
		// The attribute check runs only when objectname, skdobjectname and skdattributename are
		// all filled. The owning row, cast to SKDPropertyMap, does that check itself.
		if(!thisSKDPropMap.isNull("objectname") && !thisSKDPropMap.isNull("skdobjectname")
				&& !thisSKDPropMap.isNull("skdattributename"))
		{
			String objectname = thisSKDPropMap.getString("objectname");
			String skdobjectname = thisSKDPropMap.getString("skdobjectname");
			String skdattributename = thisSKDPropMap.getString("skdattributename");
			SKDPropertyMap skdPropertyMap = (SKDPropertyMap)getMboValue().getMbo();
			skdPropertyMap.checkSKDAttrDuplicates(objectname, skdobjectname, skdattributename);
		}
		
	}
	
}
