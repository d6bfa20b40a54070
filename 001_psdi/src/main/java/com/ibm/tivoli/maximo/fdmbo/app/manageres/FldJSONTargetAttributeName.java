/*
 * Field for the target attribute of a merge attribute record. It is checked against the data
 * dictionary entry for targetobject, and a name already used by an earlier record in the
 * JSONMergeAttributeSet is rejected. Once a source attribute exists, the type and length check in
 * validateTypeAndLength also runs. getList lists targetobject's attributes and, for new records,
 * drops the ones already mapped.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONTargetAttributeName extends MAXTableDomain {
	
	public FldJSONTargetAttributeName(MboValue mbv)
	{
		super(mbv);
		setRelationship("MAXATTRIBUTE", "1=1");
		setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"attributename"});
	}
	
	public void validate() throws MXException, RemoteException {
		
		MboValue value = getMboValue();
	
		if (value.isNull())
			return;
		
		MXServer mxServer = MXServer.getMXServer();
		MboSetInfo msi = mxServer.getMaximoDD().getMboSetInfo(value.getMbo().getString("targetobject"));
		if (msi == null)
			return;
		
		MboValueInfo info = msi.getMboValueInfo(value.getString());
		if (info == null) {
			String[] params = {value.getString()};
			throw new MXApplicationException("system", "noattribute",params);
		}
		
		Set<String> existingAttr = ((JSONMergeAttributeSet)value.getMbo().getThisMboSet()).getExistingAttributes(value.getMbo());
		
		
		// Here null and duplicates are tested in one condition, because later steps still have to
		// run when nothing is mapped yet.
		if (existingAttr != null && existingAttr.contains(value.getString()))
			throw new MXApplicationException("iface", "attralreadymapped");
		
		// The type and length comparison waits until a source attribute exists;
		// FldJSONSourceAttributeName runs the same check from the source side.
		if (value.getMbo().isNull("sourceattribute"))
			return;
		
		((JSONMergeAttribute)value.getMbo()).validateTypeAndLength(value);
	}

	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo thisMbo = getMboValue().getMbo();
		String objectName = thisMbo.getString("targetobject");
		MboServerInterface service = thisMbo.getMboServer();

		MboSetRemote set = service.getMboSet("MAXATTRIBUTE", thisMbo.getUserInfo());
		SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(),"objectname = :1");
		sqf.setObject( 1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
	    set.setWhere(sqf.format());
	    set.setOrderBy("attributename asc");
	    
	    set.moveNext();
	    // Only new records have mapped attributes removed from the list.
	    if (!getMboValue().getMbo().toBeAdded())
	    	return set;
	    Set<String> existingAttr = ((JSONMergeAttributeSet)thisMbo.getThisMboSet()).getExistingAttributes(thisMbo);
	    
	    
	    if (existingAttr==null)
	    	return set;
	    
	    // drop attributes that are already mapped from the lookup list
	    MboRemote mbo = null;
	    // A removed row shifts the next one into index i, and i-- keeps i on it; with rows X, Y, Z
	    // and Y mapped, Z is checked at index 1.
	    int i = 0;
	    while(true) {
	    	mbo = set.getMbo(i);
	    	if (mbo == null)
	    		break;
	    	if (existingAttr.contains(mbo.getString("attributename"))) {
	    		set.remove(mbo);
	    		i--;
	    	}
	    	i++;
	    }
	    
	    return set;
	}
}
