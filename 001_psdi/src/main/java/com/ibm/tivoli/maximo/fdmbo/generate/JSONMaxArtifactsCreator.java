/*
 * Generates Maximo metadata from a parsed JSON resource description: non-persistent objects and
 * their attributes, relationships, ALN and numeric domains, an optional end point, and the JSON
 * resource with its object and attribute mappings. create resets the shared static collections and
 * hands off to createArtifacts. createArtifacts runs the steps in a fixed order: domains, objects
 * and relationships (only when useWith is OBJECT), then the end point, then the JSON resource.
 * Every step enlists its MboSets in the caller's MXTransaction and saves into it; the transaction
 * is committed once at the end and rolled back on an MXException. Each step walks the
 * JSONObjectInfo tree recursively through getChildrenMap, and the static collections record object
 * names and domain ids so the data dictionary can be reloaded for them after the commit.
 */
package com.ibm.tivoli.maximo.fdmbo.generate;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.app.configure.MaxObjectCfg;
import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MaxMessage;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Has only static members; the state of one run lives in the three static collections, which
 * create initialises before any private method reads or writes them.
 */
public class JSONMaxArtifactsCreator {
	private static final MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.integration");
	
	// All objects that are generated.
	private static List<String> allObjects = null;
	// New objects which are created (not overwritten).
	private static Map<String,MboRemote> newObjects = null;
	/**
	 * Domain ids chosen or met during a run. createDomain uses it to handle a domain id only once,
	 * and createArtifacts reloads each entry in the data dictionary after commit. Unlike the other
	 * two collections, it is not cleared at the end of createArtifacts; it is only replaced by the
	 * next call to create.
	 */
	private static Set<String> domainList = null;
	
	/**
	 * Synchronized on the class because it replaces the static collections that every later step
	 * of the run fills and reads, so two overlapping runs would share them. appObject is passed on
	 * as the parent object of the root relation, and resourceInfo supplies the root object, the
	 * resource name and the multiple flag.
	 */
	public static synchronized void create(JSONResourceInfo resourceInfo, String url, String jsonType, String useWith, String description, String endPointName,String appObject, 
			String collectionProp, String pageParams,String orderbyParam, String nullFormat, String stringQualifier, int pageLimit, String processor,
			UserInfo userInfo,MXTransaction mxTrans) throws MXException, RemoteException{
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("JSONMaxArtifactsCreator - create()- "+ resourceInfo);
		}
		// OBJECT is the only value that makes createArtifacts build domains, objects and
		// relationships and reload the dictionary, so null or empty input gets that full path.
		if(useWith == null || useWith.equals("")) {
			useWith="OBJECT";
		}
		// The private methods add to these without null checks, so they must only run through
		// create.
		allObjects = new ArrayList<String>();
		newObjects = new HashMap<String,MboRemote>();
		domainList = new HashSet<String>();
		JSONObjectInfo objectInfo = resourceInfo.getRootObject();
		
		createArtifacts( objectInfo, resourceInfo.getName(), url, jsonType, useWith, description, resourceInfo.isMultiple(),
			    endPointName, appObject, collectionProp, pageParams, orderbyParam, nullFormat,
			    stringQualifier, pageLimit, processor, userInfo,  mxTrans);
		   }

	/**
	 * Domains are created before objects because createDomain rewrites each property's domain
	 * name, and registerAttribute then stores that rewritten name as the attribute's domainid.
	 */
	private static void createArtifacts( JSONObjectInfo objectInfo, String resourceName,
			String url, String jsonType, String useWith, String description, boolean multiple, String endPointName,String parentObject, 
			String collectionProp, String pageParams,String orderbyparam, String nullFormat, String stringQualifier, int pageLimit, String processor,
			UserInfo usrInfo, MXTransaction mxTrans) throws MXException, RemoteException {
		try{
			if(integrationLogger.isDebugEnabled()){
				integrationLogger.debug("Entering JSONMaxArtifactsCreator -createArtifacts()");
			}	
			if(useWith.equals("OBJECT")) {
				createMaxArtifacts(objectInfo, resourceName, jsonType, parentObject, usrInfo, mxTrans);
			}
			// With no end point name given, one is built from url and named after the resource.
			// url is then cleared so createJSONArtifacts links the resource to that end point
			// instead of also storing the url on it. If url is empty, createIntegrationArtifacts
			// adds nothing and endPointName stays as it was.
			if(endPointName == null || endPointName.length() == 0) { // End Point to be created
				String handlerName = JSONResourceCache.getInstance().getResourceTypeInfo(jsonType).getHandlerName();
				createIntegrationArtifacts(objectInfo, resourceName, useWith, url,description, handlerName, usrInfo,mxTrans);
				if(url != null && url.length() >0) {
					endPointName = resourceName;
					url = null;					
				}
			}
			
			createJSONArtifacts(objectInfo,resourceName, resourceName, useWith, description, url, jsonType, multiple, endPointName, collectionProp, 
					pageParams, orderbyparam, nullFormat, stringQualifier, pageLimit, processor,usrInfo,mxTrans);
			
			if(integrationLogger.isDebugEnabled()){
				integrationLogger.debug("mxTrans.save()");
			}	
			// Each step has already saved into this same transaction; the single commit makes all
			// the rows permanent together.
			mxTrans.save();
			mxTrans.commit();
			
			if(integrationLogger.isDebugEnabled()){
				integrationLogger.debug("Leaving JSONMaxArtifactsCreator -createArtifacts()");
			}	
			// Reloads run only after commit, so the dictionary reads the committed rows. They are
			// limited to OBJECT mode, the only mode in which objects, domains and relations are
			// built. An object name recorded twice is reloaded twice.
			if(useWith.equals("OBJECT")) {
				for(String object: allObjects) {
					MXServer.getMXServer().getMaximoDD().reload("OBJECT:" + object);
				}
				for (String object: domainList) {
					MXServer.getMXServer().getMaximoDD().reload("DOMAIN:" + object);						
				}
				MXServer.getMXServer().getMaximoDD().reload("RELATIONS");
			}
			// Reached only on success; after a failure the collections keep their contents until
			// the next create replaces them.
			allObjects.clear();
			newObjects.clear();
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in createArtifacts() - Rollback the Transaction");
			}
			mxTrans.rollback();
			throw e;
		}		
	}
	
	/**
	 * Runs three phases in order: domains, objects with their attributes, and relationships. Each
	 * phase uses its own MboSet attached to mxTrans and saves on success. On an MXException a
	 * phase rolls back the whole transaction and rethrows, so later phases do not run.
	 */
	private static void createMaxArtifacts(JSONObjectInfo objectInfo, String resourceName, String jsonType,String parentObject, UserInfo usrInfo, MXTransaction mxTrans) throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtifactsCreator -createMaxArtifacts()");
		}
		//Clean up MAXDOMAIN
		MboSetRemote maxDomainMboSet =  MXServer.getMXServer().getMboSet("MAXDOMAIN", usrInfo);
		// getMboSet returns a set bound to its own transaction. Removing the set from it, clearing
		// the binding and then attaching mxTrans makes this set's saves, commit and rollback go
		// with the shared transaction.
		maxDomainMboSet.getMXTransaction().remove(maxDomainMboSet);
		maxDomainMboSet.setMXTransaction(null);
		maxDomainMboSet.setMXTransaction(mxTrans);
		try {
			createDomains(objectInfo, resourceName, maxDomainMboSet, domainList);
			mxTrans.save();			
			if(integrationLogger.isInfoEnabled()){
				integrationLogger.info("JSONMaxArtifactsCreator -createMaxArtifacts()-Done with MAXDOMAIN Artifacts.");
			}	
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in JSONMaxArtifactsCreator -createMaxArtifacts()- Rollback the Transaction - MaxDomain");
			}
			mxTrans.rollback();
			e.printStackTrace();
			throw e;
		}	
		
		//Process MAXOBJECTCFG, MAXATTRIBUTECFG, MAXOBJECT and MAXATTRIBUTE
		try {
			MboSetRemote maxObjectCfgSet =  MXServer.getMXServer().getMboSet("MAXOBJECTCFG", usrInfo);
			//Clean up MAXOBJECTCFG
			maxObjectCfgSet.getMXTransaction().remove(maxObjectCfgSet);
			maxObjectCfgSet.setMXTransaction(null);
			maxObjectCfgSet.setMXTransaction(mxTrans);
			// No row satisfies 1=2, so reset loads nothing and the set holds only rows added in
			// this run. The MAXDOMAIN set above has no such filter; createDomain only adds to it
			// and checks for existing domains through a separate set.
			maxObjectCfgSet.setWhere("1=2");
			maxObjectCfgSet.reset();
			createObjectArtifacts(objectInfo,resourceName, jsonType, maxObjectCfgSet);
			mxTrans.save();
			if(integrationLogger.isInfoEnabled()){
				integrationLogger.info("JSONMaxArtiCreator -createMaxArtifacts()-Done with MAXOBJECT Artifacts");
			}					
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in JSONMaxArtiCreator -createMaxArtifacts()- Rollback the Transaction - MaxObject and MaxAttribute");
			}
			mxTrans.rollback();
			e.printStackTrace();
			throw e;
		}	
		
		
		//Clean up MAXRELATION
		MboSetRemote maxRelMboSet =  MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", usrInfo);
		maxRelMboSet.getMXTransaction().remove(maxRelMboSet);
		maxRelMboSet.setMXTransaction(null);
		maxRelMboSet.setMXTransaction(mxTrans);
		// Because the set starts empty, createRelation's duplicate scan sees only relations added
		// in this run, not ones already stored.
		maxRelMboSet.setWhere("1=2");
		maxRelMboSet.reset();
		
		try {
			// If children map is not empty then create children relations
			if(!objectInfo.getChildrenMap().isEmpty()) {	
				if(objectInfo.getObjectName() == null) {
					createRelations(objectInfo, resourceName, null, maxRelMboSet);
				}else {
					createRelations(objectInfo, objectInfo.getObjectName(), null, maxRelMboSet);					
				}
			}
			// If parent is present then create a relation
			if(parentObject != null && parentObject.length() > 0) {
				String relObjectName = objectInfo.getObjectName() == null ? resourceName : objectInfo.getObjectName();
				createRelation(relObjectName, parentObject, relObjectName, true, maxRelMboSet);							
			}
			mxTrans.save();
			if(integrationLogger.isInfoEnabled()){
				integrationLogger.info("JSONMaxArtiCreator -createMaxArtifacts()-Done with MAXRELATION Artifacts");
			}	
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in JSONMaxArtiCreator -createMaxArtifacts()- Rollback the Transaction - MaxRelation");
			}			
				mxTrans.rollback();
				throw e;
		}
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtiCreator -createMaxArtifacts()");
		}
	}
	
	/*
	 * Creates the end point for the resource when a URL is given.
	 */
	private static void createIntegrationArtifacts(JSONObjectInfo objectInfo, String resourceName, String useWith,String url, String description,String handlerName, UserInfo usrInfo, MXTransaction mxTrans)
			throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator -createIntegrationArtifacts()");
		}
		try {
			MboSetRemote maxEPSet =  MXServer.getMXServer().getMboSet("MAXENDPOINT", usrInfo);				
			// The end point set is attached to mxTrans before the url check, so an empty url
			// returns here with the set enlisted but with no row added.
			maxEPSet.getMXTransaction().remove(maxEPSet);
			maxEPSet.setMXTransaction(null);
			maxEPSet.setMXTransaction(mxTrans);
			if(url == null || url.length() ==0) {
				return;
			}						
			createEndPoint(objectInfo, resourceName, useWith, url,description,handlerName,maxEPSet);
			mxTrans.save();			
			if(integrationLogger.isInfoEnabled()){
				integrationLogger.info("JSONMaxArtiCreator -createIntegrationArtifacts()-Done with End Point Artifacts");
			}
			if(integrationLogger.isDebugEnabled()) {
				integrationLogger.debug("Leaving JSONMaxArtiCreator -createIntegrationArtifacts()");
			}
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in JSONMaxArtiCreator -createIntegrationArtifacts- Rollback the Transaction - IntegrationArtifacts");
			}
			mxTrans.rollback();
			throw e;
		}	
		
	}
	
	/*
	 * Registers the object and its children in MAXOBJECTCFG, MAXATTRIBUTECFG, MAXOBJECT and MAXATTRIBUTE.
	 */
	private static void createObjectArtifacts(JSONObjectInfo objectInfo, String resourceName, String jsonType, MboSetRemote maxObjectCfgSet) throws MXException, RemoteException {
		// Pre-order recursion: the node is registered before its children, and each child's map
		// key serves as its name when the child has no object name of its own.
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator -createObjectArtifacts()- name:"+ resourceName);
		}
		
		registerNPObject(objectInfo,resourceName,jsonType,maxObjectCfgSet);
		
		// If children map is not empty then create children objects
		Map<String, JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();	
		if(childrenMap != null && !childrenMap.isEmpty()) {			
			for(String key:childrenMap.keySet()) {
				JSONObjectInfo childObject = childrenMap.get(key);
				createObjectArtifacts(childObject, key, jsonType, maxObjectCfgSet);
			}
		} 
		
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtiCreator -createObjectArtifacts()");
		}
		
	}
	
	/*
	 * Creates MAXOBJECTCFG, MAXATTRIBUTECFG, MAXOBJECT and MAXATTRIBUTE. 
	 */
	private static void registerNPObject(JSONObjectInfo objectInfo, String resourceName,String jsonType, MboSetRemote maxObjectCfgSet) throws MXException, RemoteException {
		// Registers one node as a non-persistent object. If the same object name occurs more than
		// once in the tree, the first configuration row is reused and each occurrence appends its
		// attributes to that row. It then creates the MAXOBJECT row once and copies into
		// MAXATTRIBUTE only the attribute rows added for this occurrence.
		String objectName = null;
		MboRemote maxObjectCfgMbo = null;
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator -registerNPObject()" + resourceName);
		}
		
		if(objectInfo.getObjectName() == null) {
			objectName = resourceName;
		}else {
			objectName = objectInfo.getObjectName();
		}
		// A wrapper node gets no rows and is not recorded in allObjects. Only this method returns,
		// so createObjectArtifacts still registers the wrapper's children.
		if(objectInfo.isWrapper()) {
			return;
		}
		
		allObjects.add(objectName);
		
		// newObjects is keyed by object name across the whole run, so a name found a second time
		// reuses the pending row instead of adding a second MAXOBJECTCFG row with the same name.
		maxObjectCfgMbo = newObjects.get(objectName);
		
		if(maxObjectCfgMbo == null) {
			// A new row is non-persistent, has no rowstamp column, skips default attributes, and
			// is tied to the MIC service and the JSON resource type. Its name doubles as its
			// description.
			maxObjectCfgMbo = maxObjectCfgSet.add();
			((MaxObjectCfg)maxObjectCfgMbo).setMeaFlag(true);
			maxObjectCfgMbo.setValue("addrowstamp",false,MboConstants.NOACCESSCHECK);
			((MaxObjectCfg)maxObjectCfgMbo).setLoadDefaultAttributes(false);
			maxObjectCfgMbo.setValue("persistent",false,MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("objectname", objectName, MboConstants.NOACCESSCHECK);	
			newObjects.put(objectName, maxObjectCfgMbo);
			
			maxObjectCfgMbo.setValue("description", objectName, MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("isview",false, MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("imported",false, MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("servicename","MIC", MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("resourcetype", jsonType, MboConstants.NOACCESSCHECK);
			maxObjectCfgMbo.setValue("changed","N", 38L);
		}

		// Add attributes
		MboSetRemote maxAttributeCfgSet = maxObjectCfgMbo.getMboSet("MAXATTRIBUTECFG");
		// Rows already in the set came from an earlier occurrence of this object and were copied then.
		Set<MboRemote> copiedCfgs = new HashSet<MboRemote>();
		for(int k = 0; maxAttributeCfgSet.getMbo(k) != null; k++) {
			copiedCfgs.add(maxAttributeCfgSet.getMbo(k));
		}
		// The returned names come from each property's getAttributeName, not from the map keys.
		// For properties mapped to ID and NAME, two configuration rows are added and {ID, NAME} is
		// returned.
		Set<String> newAttributes = registerAttributes(objectInfo.getPropertyMap(),objectName, maxAttributeCfgSet);

		MboRemote maxObjectMbo = null;
		// add MAXOBJECT
		MboSetRemote maxObjectMboSet = maxObjectCfgMbo.getMboSet("MAXOBJECT");
		// moveFirst returns the MAXOBJECT row made for an earlier occurrence of the same name.
		// Otherwise the configuration row is copied into the related set, and objectname and
		// classname are set explicitly on the copy.
		maxObjectMbo = maxObjectMboSet.moveFirst();
		if(maxObjectMbo == null) {
			maxObjectMbo = maxObjectCfgMbo.copy(maxObjectMboSet);
			maxObjectMbo.setValue("objectname", maxObjectCfgMbo.getString("objectname"), MboConstants.NOACCESSCHECK );
			maxObjectMbo.setValue("classname", maxObjectCfgMbo.getString("classname"), MboConstants.NOACCESSCHECK );	
		}
		
		// copy the new attributes from maxAttributeCfgSet
		MboSetRemote maxAttributeMboSet = maxObjectMbo.getMboSet("MAXATTRIBUTE");
		// getMbo returns null past the last row, which ends the scan. A row is copied when its
		// name is among this occurrence's attributes and it was not in the snapshot taken before
		// registerAttributes ran. Each copy keeps the objectname and attributeno of its
		// configuration row.
		int j=0;
		MboRemote attrCfgMbo = maxAttributeCfgSet.getMbo(j);
		while(attrCfgMbo != null) {			
			if(newAttributes.contains(attrCfgMbo.getString("attributename")) && !copiedCfgs.contains(attrCfgMbo)) {
				MboRemote maxAttrMbo = attrCfgMbo.copy(maxAttributeMboSet);
				maxAttrMbo.setValue("objectname", maxObjectCfgMbo.getString("objectname"), MboConstants.NOACCESSCHECK);
				maxAttrMbo.setValue("attributeno", attrCfgMbo.getInt("attributeno"), MboConstants.NOACCESSCHECK);
			}
			j++;
			attrCfgMbo = maxAttributeCfgSet.getMbo(j);			
		}
		
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtiCreator -registerNPObject()");
		}
		
	}

	/*
	 * Registers the properties as attributes and returns their attribute names.
	 */
	private static Set<String> registerAttributes( Map<String, JSONPropertyInfo> properties, String objectName, MboSetRemote maxAttributeCfgSet) throws MXException, RemoteException {
		// A null property map gives an empty set, so no attributes are later copied to
		// MAXATTRIBUTE for that object.
		Set<String> existsingAttributes = new HashSet<String>();
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("Entering JSONMaxArtiCreator -registerJSONAttribute()");
		}
		JSONPropertyInfo propInfo = null;
		if(properties != null) {
			for(String key: properties.keySet()) {
				propInfo = properties.get(key);
				existsingAttributes.add(propInfo.getAttributeName());
				registerAttribute(propInfo,maxAttributeCfgSet);
			}
		}
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("Leaving JSONMaxArtiCreator -registerJSONAttribute()");
		}
		return existsingAttributes;
	}
	
	/**
	 * Adds a new MAXATTRIBUTECFG row on every call and does not check whether the set already
	 * holds that attribute name.
	 */
	private static void registerAttribute(JSONPropertyInfo property, MboSetRemote maxAttributeCfgSet) throws MXException, RemoteException {
		//Creates record in maxatributecfg		
		MboRemote maxAttributeCfg = null;
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("Entering JSONMaxArtiCreator -registerAttribute()-property name:"+ property.getAttributeName());			
		}
		
		
		maxAttributeCfg = maxAttributeCfgSet.add();
		maxAttributeCfg.setValue("attributename",property.getAttributeName(), MboConstants.NOACCESSCHECK);
		// When the property has no title, the attribute name is used as the title.
		if(property.getTitle() == null) {
			maxAttributeCfg.setValue("title",property.getAttributeName(), MboConstants.NOACCESSCHECK);
		}else {
			maxAttributeCfg.setValue("title",property.getTitle(), MboConstants.NOACCESSCHECK);
		}
		maxAttributeCfg.setValue("changed", "N", 38L);
		
		// The max type decides the stored maxtype, how the default value is converted, and whether
		// the attribute is forced to be required.
		String type = property.getMaxType();
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("JSONMaxArtiCreator -registerAttribute()- type:"+ property.getType()+  ",Max Type:" + type);			
		}
		maxAttributeCfg.setValue("maxtype", type, MboConstants.NOACCESSCHECK);
		
		
		// The length is taken directly from the property's suggested length for every type; the
		// fixed per-type lengths in getLength are not applied here.
		long length = property.getSuggestedLength();
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("JSONMaxArtiCreator -registerAttribute()- Length:"+ length);			
		}
		
		maxAttributeCfg.setValue("length", length, MboConstants.NOACCESSCHECK);		
		maxAttributeCfg.setValue("scale",property.getScale(), MboConstants.NOACCESSCHECK); 
		//Convert the default value to its string form
		String defaultValue = getDefaultValue(property.getDefaultValue(),type);
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("JSONMaxArtiCreator -registerAttribute()- defaultValue:"+ defaultValue);			
		}
		
		boolean required = property.isRequired();
		// YORN attributes are always required, whatever isRequired returns.
		if(type.equals("YORN")){
			required = true;
		}
		
		maxAttributeCfg.setValue("required", required, 11L);
		maxAttributeCfg.setValue("defaultvalue",defaultValue, MboConstants.NOACCESSCHECK);
		maxAttributeCfg.setValue("remarks",property.getAttributeName(), MboConstants.NOACCESSCHECK);
		
		// Domain
		if(property.getDomainName() != null) {
			maxAttributeCfg.setValue("domainid", property.getDomainName(), MboConstants.NOACCESSCHECK);
		}
		
		if(integrationLogger.isDebugEnabled()){
			integrationLogger.debug("Leaving JSONMaxArtiCreator -registerAttribute()");
		}	
		
	}

	
	/*
	 * Creates relationships from each non-wrapper object to its parent, recursing into the children.
	 */
	private static void createRelations( JSONObjectInfo objectInfo,  String parentObjectName, String objectName, MboSetRemote maxRelMboSet) throws MXException, RemoteException {
		// A null objectName marks the top call: the root keeps the given name and gets no
		// relation. For children, the map key is replaced by the child's object name, when it has one.
		if(objectName == null){
			objectName = parentObjectName;
		}else {
			if(objectInfo.getObjectName() != null) {
				objectName = objectInfo.getObjectName();
			}
			// Wrapper children get no relation of their own. Their children still recurse with the
			// wrapper's name as the parent, and that name has no registered object.
			if(!objectInfo.isWrapper()) {
				createRelation(objectName, parentObjectName, objectName, objectInfo.isMultiple(), maxRelMboSet);
			}
		}
		// Each child is visited with this node's resolved name as parent and its map key as its
		// provisional name; a null map ends the recursion.
		Map<String, JSONObjectInfo> childrenList = objectInfo.getChildrenMap();
		if(childrenList != null) {
			for(String key:childrenList.keySet()) {
				JSONObjectInfo childObject = childrenList.get(key);
				createRelations(childObject,objectName,key, maxRelMboSet);
			}
		}
		
	}

	/**
	 * Every caller passes the same value as relName and childObj, so each relation is named after
	 * its child object. A relation whose parent equals its child is skipped. A relation with the
	 * same name and parent already added in this run is not added again. Cardinality is the
	 * external value that the translator returns for the internal MULTIPLE or SINGLE of domain
	 * RPTCARDINALITY.
	 */
	private static void createRelation(String relName, String parentObj, String childObj, boolean isMultiple, MboSetRemote maxRelMboSet) throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator - createRelation()-relName" + relName +",parentObj:" + parentObj +", childObj:"+ childObj); 
		}
		MboRemote maxRelMbo = null;
		if(childObj.equals(parentObj)){
			return;
		}
		int j =0;
		while(true) {
			maxRelMbo = maxRelMboSet.getMbo(j);
			if(maxRelMbo == null){
				break;
			}
			if(maxRelMbo.getString("name").equals(relName) && maxRelMbo.getString("parent").equals(parentObj)){
					return;
			}
			j++;
		}
		maxRelMbo = maxRelMboSet.add();
		maxRelMbo.setValue("NAME", relName, MboConstants.NOACCESSCHECK);
		maxRelMbo.setValue("PARENT", parentObj, MboConstants.NOACCESSCHECK);
		maxRelMbo.setValue("CHILD", childObj, MboConstants.NOACCESSCHECK);	
		maxRelMbo.setValueNull("WHERECLAUSE", MboConstants.NOACCESSCHECK);
		if(isMultiple) {
			maxRelMbo.setValue("cardinality", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RPTCARDINALITY", "MULTIPLE",null,null), MboConstants.NOACCESSCHECK);	

		}else {
			maxRelMbo.setValue("cardinality", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RPTCARDINALITY", "SINGLE",null,null), MboConstants.NOACCESSCHECK);	
		}
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtiCreator - createRelation()"); 
		}
		
	}
	
	/**
	 * Adds one MAXENDPOINT row named after the resource; a null handler name falls back to HTTP.
	 * The description is cut to the dictionary length of MAXENDPOINT.DESCRIPTION. For example,
	 * with a length of 100, a 150-character description keeps its first 100 characters.
	 */
	private static void createEndPoint(JSONObjectInfo objectInfo, String resourceName, String useWith, String url,
			String description, String handlerName, MboSetRemote maxEPSet) throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator - createEndPoint()- endpointname:" + resourceName);
		}
		MboRemote mboEP = maxEPSet.add();
		mboEP.setValue("endpointname", resourceName);
		if(handlerName == null) {
			mboEP.setValue("handlername", "HTTP", MboConstants.NOACCESSCHECK);
		}else {
			mboEP.setValue("handlername", handlerName, MboConstants.NOACCESSCHECK);
		}
		//Ensure maximum length of the end point description is not crossed
		int length =  MXServer.getMXServer().getMaximoDD()
				.getMboSetInfo("MAXENDPOINT").getMboValueInfo("DESCRIPTION").getLength();
		if(description != null && description.length() > length) {			
			description = description.substring(0,length);
		}
		mboEP.setValue("description",description);		
		MboSetRemote dtlSet = mboEP.getMboSet("MAXENDPOINTDTL");
		MboRemote epDetailMbo = null;
		int i = 0;
		// Walks every detail row that the MAXENDPOINTDTL relation returns for the new end point.
		// Each row is made overridable, the URL row receives url, and the HTTPMETHOD row is set to
		// GET only when useWith is API.
		epDetailMbo = dtlSet.getMbo(i);
		//set allowoverride as true for every detail
		while(epDetailMbo != null) {
			epDetailMbo.setValue("allowoverride",true, MboConstants.NOACCESSCHECK);
			if(epDetailMbo.getString("property").equals("URL")) {
				epDetailMbo.setValue("value", url, MboConstants.NOACCESSCHECK);
			}else if(epDetailMbo.getString("property").equals("HTTPMETHOD") && useWith.equals("API")) {
				epDetailMbo.setValue("value", "GET",MboConstants.NOACCESSCHECK);
			}
			if(integrationLogger.isDebugEnabled()) {
				integrationLogger.debug("JSONMaxArtiCreator - createEndPoint()- URL:" + url);
			}
			i++;
			epDetailMbo = dtlSet.getMbo(i);
		}		
	}
	
	/*
	 * Creates JSONRESOURCE, JSONOBJECTMAP, JSONATTRIBUTEMAP
	 */
	private static void createJSONArtifacts( JSONObjectInfo objectInfo,String resourceName,String objectName, 
			String useWith, String description, String url, String jsonType,boolean multiple, String endPointName,
			String collectionProp, String pageParams,String orderbyParam, String nullFormat, String stringQualifier, int pageLimit, String processor,
			UserInfo usrInfo, MXTransaction mxTrans) throws MXException, RemoteException {
		MboRemote resMbo = null;		
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator -createIntegrationArtifacts()");
		}
		//Clean up JSONRESOURCE
		try {
			MboSetRemote resourceSet =  MXServer.getMXServer().getMboSet("JSONRESOURCE", usrInfo);				
			resourceSet.getMXTransaction().remove(resourceSet);
			resourceSet.setMXTransaction(null);
			resourceSet.setMXTransaction(mxTrans);
		
			// Adds one JSONRESOURCE row per run. Optional fields are set only when non-null so
			// their defaults stay, while fetchlimit is always written, including 0.
			resMbo = resourceSet.add();
			resMbo.setValue("resourcename", resourceName);
			resMbo.setValue("description", description);
			if(endPointName != null) {
				resMbo.setValue("endpointname", endPointName);
			}
			resMbo.setValue("usewith", useWith);
			resMbo.setValue("multiple", multiple);
			resMbo.setValue("enabled", true);
			resMbo.setValue("resourcetype", jsonType, 11L);
			if(collectionProp != null) {
				resMbo.setValue("collectionprop", collectionProp);
			}
			if(pageParams != null) {
				resMbo.setValue("pageparams", pageParams);
			}
			if(orderbyParam != null) {
				resMbo.setValue("orderbyparam", orderbyParam);
			}
			if(nullFormat != null) {
				resMbo.setValue("nullformat", nullFormat);
			}
			if(stringQualifier != null) {
				resMbo.setValue("stringqualifier", stringQualifier);
			}
			resMbo.setValue("fetchlimit", pageLimit);
			if(processor != null) {
				resMbo.setValue("processor", processor);
			}
			
			// In OBJECT mode the whole tree is written as mappings under the new resource.
			// Otherwise url is stored on the resource; createArtifacts has cleared it to null when
			// it built an end point from it.
			if(useWith.equals("OBJECT")) {
				//Create records in JSONOBJECTMAP & JSONATTRIBUTEMAP
				MboSetRemote mappingSet = resMbo.getMboSet("JSONOBJECTMAP");
				createJSONMappings(objectInfo, resourceName, resourceName, null, null, mappingSet);
			}else {
				if(url != null) {
					resMbo.setValue("url", url);
				}
			}
			mxTrans.save();			
			if(integrationLogger.isInfoEnabled()){
				integrationLogger.info("JSONMaxArtiCreator -createJSONArtifacts()-Done with JSON Mappings Artifacts");
			}
			if(integrationLogger.isDebugEnabled()) {
				integrationLogger.debug("Leaving JSONMaxArtiCreator -createJSONArtifacts()");
			}
		}catch (MXException e) {
			if(integrationLogger.isErrorEnabled()){
				integrationLogger.error("Error in JSONMaxArtiCreator -createJSONArtifacts- Rollback the Transaction - IntegrationArtifacts");
			}
			mxTrans.rollback();
			throw e;
		}	

	}
	
	/**
	 * Adds one JSONOBJECTMAP row for every node, wrappers included, and recurses with the map key
	 * as the child's provisional name. The hierarchy path joins the ancestors' names with slashes.
	 * For a root ORDER with a child lines and a grandchild item, the paths are ORDER, ORDER/lines
	 * and ORDER/lines/item. parentobjectname stays unset at the root and when it equals the node's
	 * own name.
	 */
	private static void createJSONMappings(JSONObjectInfo objectInfo, String resourceName, String objectName, String parentObjectName, String parentHierarchy, MboSetRemote mappingSet) throws MXException, RemoteException {
		MboRemote colMbo = null;
		String hier = null;
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator - createJSONMapping()-OBJECTNAME:" + objectInfo.getObjectName());
		}
		 
		
		if(objectInfo.getObjectName() != null) {
			objectName = objectInfo.getObjectName();
		}
		
		colMbo = mappingSet.add();
		
		colMbo.setValue("objectname", objectName);
		if(parentObjectName != null && !parentObjectName.equals(objectName)) {
			colMbo.setValue("parentobjectname", parentObjectName);
		}
		colMbo.setValue("resourcename", resourceName);
		colMbo.setValue("relpropname", objectInfo.getRelationPropName());
		// When the parent path equals this node's name, the node's own name is used as the path,
		// with no repeated segment.
		if(parentHierarchy != null && !objectName.equals(parentHierarchy) ) {
			hier = parentHierarchy + "/" + objectName;
		}else {
			hier = objectName;
		}
		colMbo.setValue("hierarchypath", hier);
		colMbo.setValue("relproppath", objectInfo.getHPath());
		colMbo.setValue("multiple", objectInfo.isMultiple());
		colMbo.setValue("arrayunit", objectInfo.isArrayUnit());
		
		// One JSONATTRIBUTEMAP row per property pairs the Maximo attribute name with the JSON
		// property name. Date format fields are written only when the property supplies them.
		Map<String, JSONPropertyInfo> propMap = objectInfo.getPropertyMap();
		if(propMap != null && !propMap.isEmpty()) {
			JSONPropertyInfo propInfo = null;
			MboRemote attr = null;
			MboSetRemote attrSet =  colMbo.getMboSet("JSONATTRIBUTEMAP");
			for(String key:propMap.keySet()) {
				attr = attrSet.add();
				attr.setValue("objectname",objectName);
				attr.setValue("relproppath", objectInfo.getHPath());
				attr.setValue("resourcename",resourceName);
				propInfo = propMap.get(key);
				attr.setValue("attributename",propInfo.getAttributeName());
				attr.setValue("propertyname",propInfo.getName());	
				if(propInfo.getDateFormatType() != null) {
					attr.setValue("dateformattype",propInfo.getDateFormatType(),MboConstants.NOACCESSCHECK);
				}
				if(propInfo.getDateFormat() != null) {
					attr.setValue("dateformat",propInfo.getDateFormat(),MboConstants.NOACCESSCHECK);
				}
			}
		}
		
		Map<String, JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();
		if(childrenMap != null) {
			JSONObjectInfo child = null;
			for(String key:childrenMap.keySet()) {
				child = childrenMap.get(key);
				createJSONMappings(child, resourceName, key, objectName, hier, mappingSet);
			}
		}	
		
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtiCreator - createJSONMapping()");
		}
		
	}


	/* 
	 * Gets the length of the attribute to be registered.
	 */
	public static long getLength(JSONPropertyInfo property, String maxType) throws RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtiCreator - getLength()"); 
		}
		if(maxType.equals("ALN")) {
			return property.getSuggestedLength();
		} else if(maxType.equals("INTEGER")) {
			return 12;
		} else if(maxType.equals("DECIMAL")) {
			return 10;
		} else if(maxType.equals("DATE")){
			return 4;
		} else if(maxType.equals("DATETIME")) {
			return 10;
		} else if(maxType.equals("TIME")) {
			return 3;
		} else if(maxType.equals("YORN")) {
			return 1;
		}else {
			return property.getSuggestedLength();
		}
	}


	/**
	 * Returns null for a null or empty value, meaning no default. Otherwise the cast must match
	 * the max type: DECIMAL and FLOAT expect a Double, and INTEGER expects a Long. Any other class
	 * throws ClassCastException. For YORN, an Integer is converted with intToString, and any other
	 * value is cast to String.
	 */
	public static String getDefaultValue(Object value, String maxType) throws MXException, RemoteException {		
		if(value == null || value.equals("")) {				
			return null;
		}		
		if(maxType.equals("DATETIME")) {
			return (String)value;
		}else if(maxType.equals("DATE")) {
			return (String)value;
		}else if(maxType.equals("DECIMAL") || maxType.equals("FLOAT")) {
			return ConversionUtil.doubleToString((Double) value);					
		}else if(maxType.equals("INTEGER")) {
			return ConversionUtil.longToString((Long) value);
		}else if(maxType.equals("YORN")) {
			if(value.equals(null)) {
				return "0"; 
			}else {
				if(value instanceof Integer) {
					return ConversionUtil.intToString((Integer) value);
				}else {
					return (String)value;
				}
			}
		}else if(maxType.equals("TIME")) {
			return (String)value;					
		}else {
			return (String)value;
		}
	}

	/**
	 * Walks the whole tree, wrappers included, and creates a domain for each property whose domain
	 * map is not empty; getDomainMap must not return null here. FLOAT, DECIMAL and INTEGER
	 * properties get NUMERIC domains, ALN properties get ALN domains, and any other type gets no
	 * domain.
	 */
	private static void createDomains( JSONObjectInfo objectInfo, String resourceName, MboSetRemote maxDomainMboSet,  Set<String> domainList) throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtifactsCreator - createDomains");
		}
		Map<String, JSONPropertyInfo> properties;
		properties = objectInfo.getPropertyMap();
		JSONPropertyInfo propInfo = null;
		if(properties != null) {
			for(String key: properties.keySet()) {
				propInfo = properties.get(key);
				if(propInfo.getDomainMap().isEmpty()) {
					continue;
				}
				String maxType = propInfo.getMaxType(propInfo.getType());
				if(maxType.equals("FLOAT") || maxType.equals("DECIMAL")|| maxType.equals("INTEGER")) {
					createDomain(propInfo,objectInfo.getObjectName(), resourceName, maxDomainMboSet,"NUMERIC",domainList);
				}else if(maxType.equals("ALN")) {
					createDomain(propInfo,objectInfo.getObjectName(),resourceName, maxDomainMboSet,"ALN",domainList);
				}				
			}
		}
		Map<String, JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();
		if(childrenMap != null && !childrenMap.isEmpty()) {
			JSONObjectInfo child = null;
			for(String key:childrenMap.keySet()) {
				child = childrenMap.get(key);
				createDomains(child, resourceName, maxDomainMboSet, domainList);
			}
		}
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtifactsCreator - createDomains");
		}
	}

	private static void createDomain(JSONPropertyInfo propInfo, String objectName, String resourceName, MboSetRemote maxDomainMboSet,
			String type,  Set<String> domainList) throws MXException, RemoteException {
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Entering JSONMaxArtifactsCreator - createDomain() type:" + type);
		}
		String childMboSetName = "", domainType = "";
		// The domain type is the translator's external value for the internal ALN or NUMERIC value
		// of DOMTYPE, and the value rows go into the matching ALN or numeric child set.
		if(type.equals("ALN")) {
			childMboSetName = "ALNDOMAINVALUE";
			domainType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("DOMTYPE", "ALN",null,null);
		}else {
			childMboSetName = "NUMDOMAINVALUE";
			domainType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("DOMTYPE", "NUMERIC",null,null);
		}
		
		Object[] params = {propInfo.getName(),resourceName };
		// The description comes from message intrdomdesc of group iface, filled with the property
		// name and the resource name; if that message is missing, the description is empty.
		MaxMessage mxMsg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage("iface","intrdomdesc");
		String msg="";
		if(mxMsg != null) {
			msg = mxMsg.getMessage(params);
		}
		
		String domainName = propInfo.getDomainName();
		Map<Object,String> domainValues = propInfo.getDomainMap();
		if(domainValues == null || domainValues.size()== 0) {
			domainList.add(domainName);
			return;
		}
		// Domain ids are limited in length, so prefix with the resource name as far as it fits
		if(domainName.length()  > 15) {
			domainName = domainName.substring(0,14);
		}else if(resourceName.length() + domainName.length() < 15 ) {
			domainName = resourceName + domainName;
		}else {
			domainName = resourceName.substring(0,  15 - domainName.length()) + domainName;
		}
		// The rewritten name is stored back on the property so registerAttribute later sets it as
		// the attribute's domainid.
		propInfo.setDomainName(domainName);
		
		// The id is recorded before the database check. Later properties with the same id
		// therefore skip that check, and the id is reloaded after commit even when the domain
		// already existed.
		if(domainList.contains(domainName)) {
			return;
		}
		domainList.add(domainName);
		
		MboSetRemote domainSet = MXServer.getMXServer().getMboSet("MAXDOMAIN", maxDomainMboSet.getUserInfo());
		// Queries a separate MAXDOMAIN set by the upper-cased id through a bound parameter. If a
		// domain with that id already exists, it is reused without adding values, and the query
		// set is cleaned up on both paths.
		SqlFormat sqf1 = new SqlFormat(maxDomainMboSet.getUserInfo(),"domainid = :1");
		sqf1.setObject(1, "MAXDOMAIN", "DOMAINID", domainName.toUpperCase());
		domainSet.setWhere(sqf1.format());
		if(!domainSet.isEmpty()) {
			domainSet.cleanup();
			return;
		}
		domainSet.cleanup();
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("JSONMaxArtifactsCreator - createDomain() domainId:" + domainName);
		}
		// Adds the domain row; its length is the property's suggested length, written as text.
		MboRemote maxDomain = maxDomainMboSet.add();
		maxDomain.setValue("domainid", domainName);
		maxDomain.setValue("description", msg);
		maxDomain.setValue("domaintype", domainType);
		maxDomain.setValue("maxtype", propInfo.getMaxType());
		maxDomain.setValue("length",String.valueOf(propInfo.getSuggestedLength()), MboConstants.NOACCESSCHECK);
		MboSetRemote childSet = maxDomain.getMboSet(childMboSetName);
		MboRemote childMbo  = null;
		Object key = null;
		String description = null;
		// Each entry in the domain map becomes one value row whose description is the map value.
		// ALN keys are cast to String, with the operator check bypassed so the key is stored as
		// given. Numeric keys are stored as Integer or Long by their runtime class; any other key
		// is cast to Double.
		for(Object obj : domainValues.keySet()) {
			key = obj;
			description = domainValues.get(key);
			childMbo = childSet.add();
			childMbo.setValue("description", description);
			if(childMboSetName.equals("ALNDOMAINVALUE")) {
				((Mbo)childMbo).getMboValue("value").setBypassOperatorCheck(true);
				childMbo.setValue("value",(String) key);
			}else if(key instanceof Integer){
				childMbo.setValue("value",(Integer) key);
			}else if(key instanceof Long) {
				childMbo.setValue("value", (Long) key);
			}else {
				childMbo.setValue("value", (Double) key);
			}
		}
		if(integrationLogger.isDebugEnabled()) {
			integrationLogger.debug("Leaving JSONMaxArtifactsCreator - createDomain");
		}
	}
		
}
