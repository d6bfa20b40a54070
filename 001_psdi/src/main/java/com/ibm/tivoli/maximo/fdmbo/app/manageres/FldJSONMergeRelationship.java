/*
 * Field holding the name of a relationship defined on the record's appobject. validate looks the
 * name up in the appobject's metadata and copies the relationship's destination object into
 * targetobject. getList builds the pick list by adding one INTOBJRELATION row for each
 * relationship of the appobject. Both methods require appobject to be set first.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONMergeRelationship extends MAXTableDomain
{
	public FldJSONMergeRelationship(MboValue mbv) throws MXException
	{
		super(mbv);
		// The empty where clause leaves the list to getList; the lookup key map copies the chosen
		// relation into this field.
		setRelationship("INTOBJRELATION", "");
		setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"relation"});
	}
	
	public void validate() throws MXException, RemoteException {
		
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		
		// Clearing the relationship also clears targetobject, so the two fields stay in step.
		if (value.isNull()) {
			thisMbo.setValueNull("targetobject", 11L);
			return;
		}
		
		String parentName = thisMbo.getString("appobject");
		
		if (parentName ==null || parentName.equals(""))
			throw new MXApplicationException("iface","missingparentobject");
		
		
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		// The parent set is opened only to read its metadata and is closed straight after.
		MboSetRemote parentSet = service.getMboSet(parentName,thisMbo.getUserInfo());
		RelationInfo info = parentSet.getMboSetInfo().getRelationInfo(value.getString());
		parentSet.close();
		if (info == null)
		{
			String[] params = {value.getString(),thisMbo.getString("appobject")};
			throw new MXApplicationException("system", "norelationship",params);
		} else {
			// targetobject always follows the relationship's destination, using the same 11L flags
			// as the clearing call above.
			thisMbo.setValue("targetobject", info.getDest(), 11L);
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboValue value = getMboValue();	
		MboRemote thisMbo = value.getMbo();
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		// Rows are added to this set in memory for display; relsqlwhere shows the relationship's
		// where clause next to its name.
		MboSetRemote relationSet = service.getMboSet("INTOBJRELATION", getMboValue().getMbo().getUserInfo());
		
		String parentName = thisMbo.getString("appobject");
		
		
		if (parentName ==null || parentName.equals(""))
			throw new MXApplicationException("iface","missingparentobject");
		
		// list every relationship defined on the parent object
		MboSetRemote parentSet = service.getMboSet(parentName,thisMbo.getUserInfo());
		Iterator itr = parentSet.getMboSetInfo().getRelationsInfo();
		while (itr.hasNext())
		{
			RelationInfo relInfo = (RelationInfo)itr.next();
			MboRemote relationMbo = relationSet.add();
			relationMbo.setValue("relation", relInfo.getName());
			relationMbo.setValue("relsqlwhere", relInfo.getSqlExpr());
		}
		// Closes the parent set once the relationships have been copied out of its metadata.
		parentSet.close();
		return relationSet;
	}
}
