/*
 * Restricts a location attribute to LOCATIONS records of the owner's organization, and hides
 * decommissioned statuses and storeroom types from the lookup list. A lookup choice is copied into
 * the attribute and its paired site attribute. On validate, a non-null value must lead to a
 * location whose auto-locate object exists and has coordinates, or a scheduler error is raised.
 */
package com.ibm.tivoli.maximo.slroute;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;
import com.ibm.tivoli.maximo.map.interfaces.GISable;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>Description: Field to retrieve locations</p>
 */
public class FldSLRLocation extends MAXTableDomain {
    public FldSLRLocation(MboValue mv) throws MXException {
	super(mv);
	String name = mv.getAttributeName();
	// The relationship uses this attribute's own name, so the one class serves whichever location
	// attribute it is attached to.
	setRelationship("LOCATIONS", "location = :" + name);      
	addConditionalListWhere("ORGID", "1", "orgid=:orgid");
	
	//exclude decommissioned locations and storerooms from the list
	try {
		StringBuilder listWhere = new StringBuilder();		
	    listWhere.append("status not in (");
	    // The internal value is turned into its external values in the domain, so every synonym of
	    // DECOMMISSIONED is also left out.
	    listWhere.append(this.getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED"));
	    listWhere.append(")");
	    listWhere.append(" and type not in(");
	    listWhere.append(this.getTranslator().toExternalList("LOCTYPE", "STOREROOM"));
	    listWhere.append(")");
	    
	    setListCriteria(listWhere.toString());
	}
	catch (MXException me){
		//continue
	}
	
	String keyOnPage[] = {
                "LOCATION", "SITEID"
            };
            String matchingAttribute[] = {
                mv.getAttributeName(), ""
            };    
            // Example: for STARTLOCATION, the chosen LOCATION goes into STARTLOCATION and its
            // SITEID into STARTLOCSITEID. Any other attribute name leaves the site target empty.
            if ("STARTLOCATION".equals(name))
                matchingAttribute[1] = "STARTLOCSITEID";
            else
            if ("ENDLOCATION".equals(name))
                matchingAttribute[1] = "ENDLOCSITEID";
    setLookupKeyMapInOrder(matchingAttribute, keyOnPage);
}
    public void validate()  throws MXException, RemoteException{
            super.validate();
            MboValue mv = getMboValue();
            if (!mv.isNull()) {
                // The first record of the LOCATIONS relationship is cast to AutoLocatable, so a
                // record that doesn't implement it fails with a ClassCastException.
                MboRemote mbo = getMboSet().getMbo(0);
                GISable gisable = (GISable)((AutoLocatable)mbo).getAutoLocateObject();
                if (gisable == null)
                    throw new MXApplicationException("scheduler", "nolocationsa");
                if (!gisable.hasCoords())
                    throw new MXApplicationException("scheduler", "invalidsafromlocation");
            }
        }
    
}
