/*
 * Field for the source attribute of a merge attribute record. validate requires targetattribute to
 * be set first. When sourcetype is ATTRIBUTE it checks a plain name against the data dictionary
 * entry for sourceobject; otherwise it hands type and length checks to
 * JSONMergeAttribute.validateTypeAndLength. getList shows sourceobject's attributes, or nothing
 * when sourcetype is VALUE.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONSourceAttributeName extends MAXTableDomain {

	public FldJSONSourceAttributeName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXATTRIBUTE", "1=1");
		setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"attributename"});
	}
	
	public void validate() throws MXException, RemoteException {
		
		MboValue value = getMboValue();
	
		if (value.isNull())
			return;
		 
		// Order rule: the target attribute must be chosen before the source attribute.
		if (value.getMbo().isNull("targetattribute") ) {
			String [] params = {value.getMbo().getMboValueInfoStatic("targetattribute").getTitle()};
			throw new MXApplicationException("oslc", "missingrequired",params);
		}
		

		MXServer mxServer = MXServer.getMXServer();
		MboSetInfo msi = mxServer.getMaximoDD().getMboSetInfo(value.getMbo().getString("sourceobject"));
		
		if (msi == null )
			return;
		
		// dotted paths point into related objects and are not checked here
		if (value.getString().indexOf(".") > -1)
			return;
			
		
		MboValueInfo info = msi.getMboValueInfo(value.getString());
		
		// Only an unknown name with sourcetype ATTRIBUTE fails. A known attribute, or any name
		// with another source type, goes on to the type and length check.
		if (info == null && value.getMbo().getString("sourcetype").equals("ATTRIBUTE")) {
			
			String[] params = {value.getString()};
			throw new MXApplicationException("system", "noattribute",params);
			
		} else {
			
			((JSONMergeAttribute)value.getMbo()).validateTypeAndLength(value);
		}
		
	}

	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo thisMbo = getMboValue().getMbo();
		String objectName = thisMbo.getString("sourceobject");
		MboServerInterface service = thisMbo.getMboServer();

		MboSetRemote set = service.getMboSet("MAXATTRIBUTE", thisMbo.getUserInfo());
		// For VALUE the lookup is given the where clause 1=0, so it returns no rows.
		if (thisMbo.getString("SOURCETYPE").equals("VALUE")) {
			set.setWhere("1=0");
			return set;
		}
		SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(),"objectname = :1");
		sqf.setObject( 1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
	    set.setWhere(sqf.format());
	    set.setOrderBy("attributename asc");
	    
	    set.moveNext();

	    return set;
	}	

}
