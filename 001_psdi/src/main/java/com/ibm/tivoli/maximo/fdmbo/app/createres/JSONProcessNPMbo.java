/*
 * Non-persistent record that turns sample JSON into an editable mapping of objects and attributes.
 * fill picks an analyzer by resource type and ingests the data using the record's settings. It
 * then optionally optimizes the result, rebuilds the JSONOBJECTMAP set by walking the object tree
 * depth first, and keeps the resource info on the owning set. Attribute rows are cast to this
 * class and hold their property info, so populateObjectInfo can later write the user's edits back
 * onto those same property objects. For that reason fill must run before populateObjectInfo on the
 * same record.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzerFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Core class to do much of the processing. 
 */
public class JSONProcessNPMbo extends NonPersistentMbo implements
		NonPersistentMboRemote {

	/**
	 * Per-row state; propInfo is assigned only on attribute rows created by fillObjects.
	 */
	JSONObjectInfo objectInfo	= null;
	JSONPropertyInfo propInfo 	= null;
	
	
	public JSONProcessNPMbo(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		
	}

	/**
	 * Fill method which takes only JSON input and not JSON schema which is optional.
	 * 
	 * @see #fill(byte[], byte[])
	 */
	public void fill(byte[] jsonData) throws MXException, RemoteException {
			// Passes a null schema through to the two-argument fill.
			fill(jsonData, null);
	}
	
	/**
	 * Analyze the coming JSON and then store them in repository. 
	 * 
	 * @param jsonData - byte[]
	 * @param jsonSchema- byte[]
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void fill(byte[] jsonData, byte[] jsonSchema)
			throws MXException, RemoteException {
		try {
			
			// The analyzer is chosen by resourcetype, so that field must be set before fill runs.
			JSONAnalyzer jsonAnalyzer = JSONAnalyzerFactory.getInstance().getAnalyzer(getString("resourcetype"));
			JSONResourceInfo resInfo = jsonAnalyzer.ingest(jsonData, jsonSchema, 
					getString("resourcename"),getString("collectionprop"),
					getString("dateformattype"),
					getString("dateformat"),
					getBoolean("optimize"));
			
			// optimize is read twice: once as an ingest argument and again to decide on the
			// separate optimize pass.
			if (getBoolean("optimize"))
				jsonAnalyzer.optimize(resInfo);
			
			JSONObjectInfo objectInfo = resInfo.getRootObject();
			
			MboSetRemote objectSet = getMboSet("JSONOBJECTMAP");
			// Rows from an earlier fill are removed first, so filling again does not duplicate
			// objects.
			objectSet.deleteAndRemoveAll();
			fillObjects(objectInfo, getString("resourcetype"), objectSet);
			
			((JSONProcessNPMboSet)getThisMboSet()).setResourceInfo(resInfo);
	
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// IO failures while reading the JSON are rethrown as a system ioexception with the
			// cause attached.
			throw new MXSystemException("system", "ioexception", e);
		}
	}
	
	
	/**
	 * Populates the object's properties and then, recursively, its children
	 * into the JSONOBJECTMAP set so that the UI can render it. 
	 * 
	 * @param objectInfo
	 * @param resourceName
	 * @param objectSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void fillObjects(JSONObjectInfo objectInfo, String resourceName, MboSetRemote objectSet) throws MXException, RemoteException
	{
		// Objects are appended in pre-order, parent before children, e.g. root, child A, A's
		// children, then child B.
		MboRemote objMbo = objectSet.addAtEnd();
			
		objMbo.setValue("resourcename", 	getString("resourcename"), 11L);
		objMbo.setValue("resourcetype", 	getString("resourcetype"), 11L);
		// relpropname and relproppath are set without the flags the other columns pass.
		objMbo.setValue("relpropname", 		objectInfo.getRelationPropName());
		objMbo.setValue("relproppath", 		objectInfo.getHPath());
		objMbo.setValue("objectname", 		objectInfo.getObjectName(), 11L);
				
		Map<String,JSONPropertyInfo> propMap = objectInfo.getPropertyMap();
		if (propMap != null)
		{
			MboSetRemote attrSet = objMbo.getMboSet("JSONATTRIBUTEMAP");
			// Clears attribute rows left on this object row before adding one row per property.
			attrSet.deleteAndRemoveAll();
			
			for (String key: propMap.keySet())
			{
				MboRemote attr = attrSet.addAtEnd();
				// The new attribute row keeps a reference to this property info, so
				// populateObjectInfo can copy edits back to it later.
				JSONPropertyInfo propInfo = propMap.get(key);
				((JSONProcessNPMbo)attr).setPropertyInfo(propInfo);
				
				attr.setValue("propertyname", 		propInfo.getName());
				
				// A property without a title shows its name as the title.
				if (propInfo.getTitle() == null)
					attr.setValue("title", 			propInfo.getName());
				else
					attr.setValue("title", 			propInfo.getTitle());
				attr.setValue("attributename", 		propInfo.getAttributeName());
				
				
				// The Maximo type is computed by the property info from the property's JSON type.
				attr.setValue("maxtype",  			propInfo.getMaxType(propInfo.getType()));
								
				attr.setValue("dateformattype",		propInfo.getDateFormatType(),11L);
				attr.setValue("dateformat",			propInfo.getDateFormat(),11L);
				
				attr.setValue("domainid",				propInfo.getDomainName(),11L);
				
			}
		}
		
		// Process all the children
		Map<String, JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();
		if (childrenMap != null)
		{
			// Recurses once per child with the same set, so recursion depth equals the nesting
			// depth of the JSON objects.
			for (String key: childrenMap.keySet())
			{
				JSONObjectInfo child  = childrenMap.get(key);
				fillObjects(child, resourceName, objectSet);				
			}
		}		

	}
	
	
	/**
	 * Populates the Attribute information into the Objects so that the analyze can be performed against it. 
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void populateObjectInfo() throws MXException, RemoteException
	{
		MboRemote objMbo = null;
		MboSetRemote objectSet = getMboSet("JSONOBJECTMAP");							
		int k=0;
		
		// Walks object rows by index until getMbo returns null at the end of the set.
		while ((objMbo = objectSet.getMbo(k)) != null)
		{
			MboSetRemote attrSet = objMbo.getMboSet("JSONATTRIBUTEMAP");
			MboRemote attrMbo = null;
			int l=0;
			
			// Attribute rows are walked the same way, by index until null.
			while ((attrMbo = attrSet.getMbo(l)) != null)
			{
				// Rows with no property name are skipped.
				if (!attrMbo.isNull("propertyname"))
				{
					// Writes the edited values onto the shared property info, overwriting what the
					// analyzer produced.
					JSONPropertyInfo propInfo =  ((JSONProcessNPMbo)attrMbo).getPropertyInfo();
					propInfo.setDomainName(				attrMbo.getString("domainid"));
					propInfo.setTitle(					attrMbo.getString("title"));
					propInfo.setMaxType(				attrMbo.getString("maxtype"));
					propInfo.setDateFormatType(			attrMbo.getString("dateformattype"));
					propInfo.setDateFormat(				attrMbo.getString("dateformat"));
					propInfo.setLength(					attrMbo.getInt("length"));
					propInfo.setScale(					attrMbo.getInt("scale"));
					propInfo.setDefaultValue(			attrMbo.getString("defaultvalue"));
				}
				l++;
			}			
			k++;
		}					
	}
	
	
	public void setPropertyInfo(JSONPropertyInfo propInfo)
	{
		this.propInfo = propInfo;
	}
	
	public JSONPropertyInfo getPropertyInfo()
	{
		return this.propInfo;
	}

}
