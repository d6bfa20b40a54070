/*
 * Field logic that accepts a link relation only if it is defined on the last object of the
 * record's hierarchy path and points to the main object of the chosen link object structure. Both
 * validate and getList derive the same two names: the child comes from the structure named in
 * linkosname, and the parent comes from hierarchypath. validate checks one relation name against
 * the parent's metadata, while getList fills a set with every matching relation. Both need
 * linkosname to be set first and fail with the missingrequired message otherwise.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.util.Iterator;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the relation that links an OSLC mapping to its object structure.
 */
/* CHECKSTYLE:OFF */
public class FldLinkRelation extends MAXTableDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     * @throws MXException any exception
     */
    public FldLinkRelation(MboValue mbv) throws MXException
    {
        super(mbv);
        
        // The lookup list is built on INTOBJRELATION, and the key map below copies the chosen
        // row's relation column back into this field.
        this.setRelationship("INTOBJRELATION", "");
        setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"relation"});
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	
        // An empty value is accepted without reading linkosname or the path.
        if (value.isNull())
        {
            return;
        }
        
        if (value.getMbo().isNull("linkosname")) {
	        String[] params = {value.getMbo().getMboValueInfoStatic("linkosname").getTitle()};
	        throw new MXApplicationException("oslc", "missingrequired", params);
        }
        // The child is the object behind the primary detail of the link object structure; a
        // relation qualifies only if its destination equals this name, ignoring case.
        String child = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("linkosname")).getPrimaryMosDetailInfo().getObjectName();
        
        String parent = null;
        String path = thisMbo.getString("hierarchypath");
        // A path with no '/' is used whole; otherwise the text after the last '/' is the parent,
        // so "A/B" gives "B".
        if (path.indexOf('/') == -1) {
        	parent = path;
        } else {
        	parent = path.substring( path.lastIndexOf('/') + 1);
        }
        
        
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        // The parent set is opened only to read its metadata and is closed right after the
        // relation lookup.
        MboSetRemote parentSet = service.getMboSet(parent, thisMbo.getUserInfo());
		RelationInfo info = parentSet.getMboSetInfo().getRelationInfo(value.getString());
		parentSet.close();
		System.out.println("Info is " + info);
		// An unknown relation name (null info) and a relation whose destination is another object
		// both end in the norelationship error below, which names the value and the parent.
		if (info!=null && child.equalsIgnoreCase(info.getDest())) {
        	return;
        }
        String[] params = {value.getString(), parent};
        throw new MXApplicationException("system", "norelationship", params);
    }


    /**
     * get relation list
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	 
    	MboServerInterface service = getMboValue().getMbo().getMboServer();
    	// Rows are added to this set in memory, one per matching relation, in the loop below.
    	MboSetRemote relationSet = service.getMboSet("INTOBJRELATION", getMboValue().getMbo().getUserInfo());
		
        if (thisMbo.isNull("linkosname")) {
        	String[] params = {value.getMbo().getMboValueInfoStatic("linkosname").getTitle()};
        	throw new MXApplicationException("oslc", "missingrequired", params);
        }
        String child = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("linkosname")).getPrimaryMosDetailInfo().getObjectName();
        
        String parent = null;
        String path = thisMbo.getString("hierarchypath");
        // Same parent derivation as validate, so "WO" gives "WO" and "A/B" gives "B".
        if (path.indexOf('/') == -1) {
        	parent = path;
        } else {
        	parent = path.substring( path.lastIndexOf('/') + 1);
        }
        
        MboSetRemote parentSet = service.getMboSet(parent, thisMbo.getUserInfo());
        Iterator itr = parentSet.getMboSetInfo().getRelationsInfo();
        while (itr.hasNext()) {
        	RelationInfo relInfo = (RelationInfo) itr.next();
    		// Relations whose destination differs from the child, ignoring case, are skipped, so
    		// an empty list means the parent has no relation to the child object.
    		if (!child.equalsIgnoreCase(relInfo.getDest())) {
    			continue;
    		}
    		MboRemote relationMbo = relationSet.add();
    		relationMbo.setValue("relation", relInfo.getName());
    		// The relation's SQL expression is stored next to its name in the listed row.
    		relationMbo.setValue("relsqlwhere", relInfo.getSqlExpr());
        }
        parentSet.close();
    	return relationSet;
    }

}
/* CHECKSTYLE:ON */
