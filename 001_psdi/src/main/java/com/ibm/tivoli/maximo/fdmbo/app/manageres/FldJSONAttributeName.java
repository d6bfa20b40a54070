/*
 * Field class for the attribute name of a JSON attribute map record. It checks the name against
 * the data dictionary entry for the record's objectname and rejects an attribute that an earlier
 * record in the same JSONAttributeMapSet already maps. validate and getList both rely on
 * getExistingAttributes, which returns only the names from records placed before this one in the
 * set.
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

public class FldJSONAttributeName extends MAXTableDomain {
	
	public FldJSONAttributeName(MboValue mbv)
	{
		super(mbv);
		// The relationship "1=1" does no filtering; the lookup key map copies the chosen
		// attributename into this field, and getList supplies the rows.
		setRelationship("MAXATTRIBUTE", "1=1");
		setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"attributename"});
	}
	
	public void validate() throws MXException, RemoteException {
		
		MboValue value = getMboValue();
	
		// An empty value is accepted without checks.
		if (value.isNull())
			return;
		
		MXServer mxServer = MXServer.getMXServer();
		MboSetInfo msi = mxServer.getMaximoDD().getMboSetInfo(value.getMbo().getString("objectname"));
		// When objectname is not a known object the name cannot be checked, so it is accepted.
		if (msi == null)
			return;
		
		MboValueInfo info = msi.getMboValueInfo(value.getString());
		if (info == null) {
			String[] params = {value.getString()};
			throw new MXApplicationException("system", "noattribute",params);
		}
		
		// Only earlier records count, so a duplicate is reported on the later of the two records.
		Set<String> existingAttr = ((JSONAttributeMapSet)value.getMbo().getThisMboSet()).getExistingAttributes(value.getMbo());
		
		
		// null means no record comes before this one.
		if (existingAttr == null)
			return;
		
		if (existingAttr.contains(value.getString()))
			throw new MXApplicationException("iface", "attralreadymapped");
	}

	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo thisMbo = getMboValue().getMbo();
		String objectName = thisMbo.getString("objectname");
		MboServerInterface service = thisMbo.getMboServer();

		MboSetRemote set = service.getMboSet("MAXATTRIBUTE", thisMbo.getUserInfo());
		SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(),"objectname = :1");
		sqf.setObject( 1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
	    set.setWhere(sqf.format());
	    set.setOrderBy("attributename asc");
	    
	    set.moveNext();
	    
	    // A record that already exists gets the full list; only new records have mapped attributes
	    // removed.
	    if (!getMboValue().getMbo().toBeAdded())
	    	return set;
	    
	    Set<String> existingAttr = ((JSONAttributeMapSet)thisMbo.getThisMboSet()).getExistingAttributes(thisMbo);
	    
	    
	    if (existingAttr==null)
	    	return set;
	    
	    // drop attributes that are already mapped from the lookup list
	    MboRemote mbo = null;
	    // After a removal the next row moves into index i, so i-- followed by i++ checks that same
	    // index again. Example: rows A, B, C with B mapped: at i=1 B is removed, C moves to index
	    // 1, i stays at 1 and C is checked.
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
