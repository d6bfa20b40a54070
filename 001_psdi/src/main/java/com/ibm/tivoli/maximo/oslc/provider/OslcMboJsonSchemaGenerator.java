package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.JSONProperty;
import com.ibm.tivoli.oslc.JSONSchema;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.MboValueInfoStatic;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Builds a JSON schema for an mbo from its zombie's metadata, limited to the requested
 * oslc.select/oslc.properties, with optional search filtering and descending sort.
 */
public class OslcMboJsonSchemaGenerator implements Constants {
	
	private String objectName;
		
	private String jsonSchemaURI;

	private String oslcJsonSchemaBaseURL = null;

	private OslcRequest oslcRequest = null;

	public static final String JSCHE_STRING = "string";
	
	public static final String JSCHE_NUMBER = "number";
	
	public static final String JSCHE_NULL = "null";
	
	public static final String JSCHE_INTEGER = "integer";
	
	public static final String JSCHE_BOOLEAN = "boolean";
	
	public static final String JSCHE_ARRAY = "array";
	
	public static final String JSCHE_OBJECT = "object";
	
	// used internally
	private String defaultNs = null;

	private Map<String, OslcResourceProperty> resourceProperties = new HashMap<String, OslcResourceProperty>();

	private String searchTerm = null;

	private boolean sortAsc = true;
	
	// alisas desc
	Map<String, String> mapDesc = new HashMap<String, String>();
	
	private MboRemote owner = null;

	private String relation = null;
	
	private MboRemote zombie = null;
	
	private static Set<String> skipUsageTypes = new HashSet<String>();
	static {
		skipUsageTypes.add("YORN");	
		skipUsageTypes.add("ALN");
		skipUsageTypes.add("DECIMAL");
		skipUsageTypes.add("INTEGER");	
		skipUsageTypes.add("DATETIME");	
	}
	
	/**
	 * @param map
	 */
	public void setResourceProperties(Map<String, OslcResourceProperty> map) {
		resourceProperties = map;
	}

	/**
	 * Sets the zombie mbo to use instead of looking one up
	 * @param zombie
	 */
	public void setZombie(MboRemote zombie) {
		this.zombie = zombie;
	}

	public OslcMboJsonSchemaGenerator() {
	
	}

	public OslcMboJsonSchemaGenerator(OslcRequest oslcRequest, String objectName) throws MXException, RemoteException {
		this(oslcRequest, objectName, null, null);
	}
	
	/**
	 * 
	 * @param oslcRequest
	 * @param objectName
	 * @param owner
	 * @param relation
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public OslcMboJsonSchemaGenerator(OslcRequest oslcRequest, String objectName, MboRemote owner, String relation) throws MXException, RemoteException {
		this.objectName = objectName;
		this.relation = relation;
		this.owner = owner;
		
		// oslc.select ignore oslc.schema
		if (oslcRequest != null) {
			com.ibm.tivoli.oslc.OslcQuery oslcQuery = oslcRequest.getOslcQuery();
			Map<String, OslcResourceProperty> propertySet = new OslcPropMap<String,OslcResourceProperty>();
			List<IOslcProperty> properties = oslcQuery.getOslcProperties();
			// When both are present, oslc.select wins; oslc.properties is used only when
			// oslc.select is absent.
			if (properties == null) {
				properties = oslcQuery.getOslcSelect();
			} else {
				properties = oslcQuery.getOslcSelect();
				if (properties == null) {
					properties = oslcQuery.getOslcProperties();
				}
			}
			
			// An empty or absent selection leaves an empty OslcPropMap, which
			// setResourceProperties reads as all attributes.
			if (properties != null && properties.size() > 0) {
				propertySet = new OslcPropMap<String,OslcResourceProperty>();
				for (IOslcProperty oslcProperty : properties) {				
					OslcUtils.generateIndexedPropertyMap( true,	propertySet, oslcProperty, null, null);
				}
			}
			
			resourceProperties = propertySet;
			
		}
		
		// oslcRequest is read here outside the null check above, so this constructor needs a
		// non-null request.
		String searchTerm = oslcRequest.getSchemaSearchTerm();
		
		if (searchTerm != null) {
			// Enclosing quotes are stripped and the term lowercased for a case-insensitive
			// contains, e.g. "\"Cost\"" matches on "cost".
			if (searchTerm.length() > 1 && searchTerm.startsWith("\"") && searchTerm.endsWith("\"")) {
				 searchTerm = searchTerm.substring(1,searchTerm.length() - 1);
			}
			this.searchTerm = searchTerm.toLowerCase();			
		}
		
		String sortOrder = oslcRequest.getSchemaOrderBy();
		
		// Any orderBy starting with "-" means descending; anything else, including null, keeps
		// ascending.
		if (sortOrder != null && sortOrder.startsWith("-")) {
			sortAsc = false;
		}

		this.oslcRequest = oslcRequest;
		String publicURI = OslcUtils.getOslcWebAppURL();
		oslcJsonSchemaBaseURL = publicURI + "jsonschemas/";

	}
	
	
	private Mbo getZombie(String mboName) throws RemoteException,MXException {
		
		// The zombie comes from, in order: one set by setZombie, the owner's relation set, or a
		// fresh set opened for the request's user.
		if (zombie!=null) return (Mbo)zombie;
		
		if (owner != null && relation != null){
			return (Mbo) owner.getMboSet(relation).getZombie();
		}
		return (Mbo)MXServer.getMXServer().getMboSet(mboName, oslcRequest.getUserInfo()).getZombie();
	}

	/**
	 * @param occurs
	 * @param propName
	 * @param js
	 * @param propNs
	 * @param valueType
	 * @param colInfo
	 * @param zombieMbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void createLiteralProperty(boolean occurs, String propName, JSONSchema js,
			String propNs, String valueType,
			MboValueInfo colInfo, Mbo zombieMbo)
			throws MXException, RemoteException {

			JSONProperty jp = new JSONProperty(propName);
			boolean hasList = zombieMbo.getMboValue(colInfo.getName()).hasList();


			jp.setHasList(hasList);
		
			MboValueInfoStatic infoStatic = zombieMbo.getMboValueInfoStatic(colInfo.getName());
			
			if (infoStatic != null) {
				jp.setTitle(infoStatic.getTitle());
				jp.setRemarks(infoStatic.getRemarks());
			} else {
				jp.setTitle("");
				jp.setRemarks("");
				if (OslcUtils.getLogger().isDebugEnabled()){
					OslcUtils.getLogger().debug("InfoStatic is " + infoStatic + " when PropName: " + propName + " and colName: " + propName);			
				}
			}
			
			// filter the properties
			if (searchTerm != null) {
				// A property whose name and title both miss the search term is dropped entirely.
				// It is not added to the required list either.
				if (!(propName.toLowerCase().contains(searchTerm) || 
						(jp.getTitle()!=null && jp.getTitle().toLowerCase().contains(searchTerm)))) {
					return;
				}
			}
				
			/*
			O.Default Value
			(Optional) Indicates
			the default value
			of this property. This
			value is obtained
			from the Maximo
			application default
			or field definitions at
			design time.*/
			
			String defValue = colInfo.getDefaultValue();
			
			/*
			9.Persistent
			(Optional) Indicates
			whether this property
			is persistent.
			Non-persistent
			properties exist only
			for the duration of an
			application session.*/
			boolean persistent = colInfo.isPersistent();
			
			/*8.Search Type
			(Optional) The type
			of search operation
			on this property.*/
			jp.setSearchType(colInfo.getSearchType());
			
			jp.setPersistent(persistent);
			
			if (defValue != null && !defValue.equalsIgnoreCase("")){			
				if (valueType.equals(this.JSCHE_BOOLEAN)) {
					// A boolean default of "0" becomes "false"; any other non-empty value, e.g.
					// "1", becomes "true".
					defValue = defValue.equals("0") ? "false" : "true";
				} 
				jp.setDefValue(defValue);
			}
			
			/*6.Length
			(Optional) Length of
			this property's value,
			useful for property
			data maximums.
			Used for numeric,
			yes/no or date-time
			properties.*/
			if (valueType.equals(this.JSCHE_STRING)) {
				int length = colInfo.getLength();
				jp.setMaxLength(length);
			}
			
			/*4.Type
			Indicates the data
			type of this property.
			This type should be
			one of the JSON data
			types as defined in
			RFC */
			jp.setType(valueType);
			
			/*5.Max Type
			The maximum Maximo
			type of this property's
			data.*/
			jp.setSubType(colInfo.getMaxType());
			
			/*10.User Defined
			(Optional) Indicates
			whether this property
			is user defined. User
			defined properties are
			defined in Maximo's
			configuration
			application.*/
			if (colInfo.isUserdefined()){
				jp.setUserDefined(colInfo.isUserdefined());
			}
			
			/*11.E-Signature Enabled
			(Optional) Indicates
			whether this property
			is e-signature enabled.
			Only user defined
			properties may be
			e-signature enabled.*/
			if (colInfo.isESigEnabled()){
				jp.setESigEnabled(colInfo.isESigEnabled());
			}
			
			/*12.Object Name
			For array and object
			types, the object name
			on this property as
			defined in Maximo.*/
			if (valueType.equals(this.JSCHE_ARRAY)){
				jp.setObjectName(zombieMbo.getName());
			}
			
			// Add to Required List
			if (occurs) {
				// The required list uses propName, so an alias, not the attribute name, is what
				// appears as required.
				js.addSubRequired(propName);
			}

			// Add the native info in case in a properties attribute
			setNativeInfo(jp, colInfo);
			
			js.addProperty(jp);
			

		
	}
	
	
	/**
	 * Processing of relations is deferred until the end as we can have multiple occurrences
	 * of a path e.g. a.b, a.c. and we group them together in a JSONSchema hierarchy
	 * @param occurs
	 * @param propName
	 * @param js
	 * @param mvi
	 * @param mvis
	 * @param overrideTitle
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void createRelationLiteralProperty(boolean occurs, String propName, JSONSchema js, 
			MboValueInfo mvi, MboValueInfoStatic mvis, String overrideTitle)
			throws MXException, RemoteException {


		JSONProperty jp = new JSONProperty(propName.toLowerCase());
		
		if (overrideTitle != null && overrideTitle.length() > 0) {
			jp.setTitle(overrideTitle);
		} else {
			jp.setTitle(mvis.getTitle());			
		}
		jp.setRemarks(mvis.getRemarks());
			
		String defValue = mvi.getDefaultValue();
		String valueType = getJSONSchemaType(mvi,-1);
		
		if (defValue != null && !defValue.equalsIgnoreCase("")){			
			if (valueType.equals(this.JSCHE_BOOLEAN)) {
				defValue = defValue.equals("0") ? "false" : "true";
			} 
			jp.setDefValue(defValue);
		}
		
		/*9.Persistent
		(Optional) Indicates
		whether this property
		is persistent.
		Non-persistent
		properties exist only
		for the duration of an
		application session.*/
		boolean persistent = mvi.isPersistent();
		
		/*8.Search Type
		(Optional) The type
		of search operation
		on this property.*/
		jp.setSearchType(mvi.getSearchType());		
		jp.setPersistent(persistent);
		
		if (valueType.equals(this.JSCHE_STRING)) {
			int length = mvi.getLength();
			jp.setMaxLength(length);	
		}
		
		/*4.Type
		Indicates the data
		type of this property.
		This type should be
		one of the JSON data
		types as defined in
		RFC */
		jp.setType(valueType);
		
		/*5.Max Type
		The maximum Maximo
		type of this property's
		data.*/
		jp.setSubType(mvi.getMaxType());			
		
		/*10.User Defined
		(Optional) Indicates
		whether this property
		is user defined. User
		defined properties are
		defined in Maximo's
		configuration
		application.*/
		if (mvi.isUserdefined()){
			jp.setUserDefined(mvi.isUserdefined());
		}
		
		/*11.E-Signature Enabled
		(Optional) Indicates
		whether this property
		is e-signature enabled.
		Only user defined
		properties may be
		e-signature enabled.*/
		if (mvi.isESigEnabled()){
			jp.setESigEnabled(mvi.isESigEnabled());
		}
		
		/*12.Object Name
		For array and object
		types, the object name
		on this property as
		defined in Maximo.*/
		if (valueType.equals(JSCHE_ARRAY)){
			jp.setObjectName(mvis.getObjectName());
		}

		
		// Add to Required List
		if (occurs) {
			js.addSubRequired(propName);
		}

		// Add the native info in case in a properties attribute
		setNativeInfo(jp, mvi);
		
		js.addProperty(jp);			
		

		
	}
	
	/**
	 * @param jsonschema
	 * @param zombieMbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void setResourceProperties(JSONSchema jsonschema, 
											Mbo zombieMbo) 
										throws MXException, RemoteException {
		
		String mboAttrNameQ = null;
		// An empty map or a "*" key selects every attribute of the set; otherwise only the listed
		// keys are used.
		if ( resourceProperties != null && resourceProperties.size()!=0 && !resourceProperties.containsKey("*")) {									
					
			if ( resourceProperties != null && resourceProperties.size() > 0) {
			
				
				Set<Map.Entry<String,OslcResourceProperty>> set = resourceProperties.entrySet();
				
		       for (Map.Entry<String, OslcResourceProperty> entry : set) {    
		    	
		    		   
		    	 
				mboAttrNameQ = entry.getKey();
				String alias = null;
				if (mboAttrNameQ.equals("*")) {
					
					continue;
				}
				
				QName qName = QName.valueOf(mboAttrNameQ);				
				String mboAttrName =  qName.getLocalPart();
				String propName	= mboAttrName.toLowerCase();
				
				// relationship properties are handled with the extended properties below
				if (mboAttrName.startsWith("rel.")) {
				      
						continue;
				}
				
				// Selected names that are not attributes of this mbo are skipped silently.
				MboValueInfo mbv = zombieMbo.getThisMboSet().getMboSetInfo().getMboValueInfo(mboAttrName);
		
				if (mbv == null){
					continue;
				} 

				OslcResourceProperty resProp = entry.getValue();
				if (resProp !=null) {
					alias =  resProp.getAlias();
					// A non-empty alias replaces the lowercased attribute name as the property
					// name.
					if (alias!=null && !alias.isEmpty() && !alias.equals("")) propName = alias;

				}
				
				createLiteralProperty(mbv.isRequired(), propName, jsonschema, null, getJSONSchemaType(mbv, -1), mbv, zombieMbo);			
				
			  }
			}
			} else {		

				Iterator<MboValueInfo> itr = zombieMbo.getThisMboSet().getMboSetInfo().getAttributes();
				
				boolean persistent = zombieMbo.getThisMboSet().getMboSetInfo().isPersistent();
			
				while (itr.hasNext()) {
					
					MboValueInfo mbv = itr.next();
					
					// Only attributes whose persistence matches the set's are listed, e.g. a
					// persistent object omits its non-persistent attributes.
					if (mbv.isPersistent() != persistent) continue;
					
					String mboAttrName = mbv.getAttributeName();
					
					createLiteralProperty(mbv.isRequired(), mboAttrName.toLowerCase(), jsonschema, null, getJSONSchemaType(mbv, -1), mbv, zombieMbo);
				}

			}
		
		
	    MboSetRemote msr = zombieMbo.getThisMboSet();
	    
	    if (resourceProperties != null) {
		    
		    // This cast requires resourceProperties to be an OslcPropMap, which the request
		    // constructor always provides.
		    Map<String, String> extendedPropSet = ((OslcPropMap)resourceProperties).getExtendedPropSet();
		    
		   
			if ( extendedPropSet != null ) {
		        
					if (extendedPropSet != null && extendedPropSet.size() > 0) {
				
						Set<Map.Entry<String,String>> setExt = extendedPropSet.entrySet();
						
				       for (Map.Entry<String, String> xattrEntry : setExt) {  
				    	   String xattr = xattrEntry.getKey();
				    	  String alias = xattrEntry.getValue();
				    	   // "rel." entries become arrays of related objects. Dotted paths become
				    	   // nested objects, unless an alias is given, which puts the leaf
				    	   // directly in this schema.
				    	   if (xattr.startsWith("rel.")) {
				    		   relatedJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema, resourceProperties);
				    		   continue;
				    	   }
				    	    if(alias!=null && !alias.isEmpty() && !alias.equals("")){
				    	    	relationJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema, alias );
						    }else{
						    	
						    	relationJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema);
						    }
				    	  	    	   
				       }	       
					} 
		    } 
		}
	}


	/**
	 * Recursively adds the attribute of a relation path to nested object schemas
	 * @param xattr
	 * @param curxattr
	 * @param msr
	 * @param zombieMbo
	 * @param jsonSchema
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void relationJSONSchema(String xattr, String curxattr, MboSetRemote msr, 
			Mbo zombieMbo, JSONSchema jsonSchema	) throws RemoteException, MXException {

		  //Skip if Extended xattr
			if (xattr.startsWith("cache.") ||
					xattr.startsWith("script.") ||
					xattr.startsWith("exp.") ||
					xattr.startsWith("extres.") ) {
				// Extended attributes with these prefixes are not relation paths and add nothing
				// to the schema.
				return;
			}
			
		    // Each call peels one segment: "a.b.c" makes or reuses object "a" and recurses with
		    // "b.c". At two segments the leaf is looked up by the full original path.
		    String[] parsePath = curxattr.split("\\.");
		    		    		
		    // Get the node if it exists so we can use it as the parent
			JSONSchema subJSONSchema = jsonSchema.getProperty(parsePath[0]);
					
			// Reusing an existing node makes "a.b" and "a.c" share one object "a" rather than
			// overwrite each other.
			if (subJSONSchema == null) {
				subJSONSchema = new JSONSchema().type(OslcMboJsonSchemaGenerator.JSCHE_OBJECT);    
				if (sortAsc == false) {
					subJSONSchema.setDescSortOrder();
				}
				JSONProperty jsonProp = new JSONProperty(parsePath[0]).setItem(subJSONSchema).setType(OslcMboJsonSchemaGenerator.JSCHE_OBJECT); 
				jsonSchema.addProperty(jsonProp);
			}
			
			if (parsePath.length == 2) {
				MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, xattr);
				if (mvi != null ) {
					MboValueInfoStatic mvis = zombieMbo.getMboValueInfoStatic(xattr);						
					String mviName = mvi.getAttributeName();
					createRelationLiteralProperty(false, mviName, subJSONSchema, mvi, mvis, null);	
				}
				
			} else {
				curxattr = new String(parsePath[1]);
				for (int i=2; i < parsePath.length; i++) {
					curxattr += "."  + parsePath[i];
				}
		    	relationJSONSchema(xattr, curxattr, msr, zombieMbo , subJSONSchema);
			}
		
		
	}
	/**
	 * Recursively resolves a relation path and adds its attribute under the given alias
	 * @param xattr
	 * @param curxattr
	 * @param msr
	 * @param zombieMbo
	 * @param jsonSchema
	 * @param alias
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void relationJSONSchema(String xattr, String curxattr, MboSetRemote msr, 
			Mbo zombieMbo, JSONSchema jsonSchema, String alias	) throws RemoteException, MXException {

		    String parsePath [] = null;
		    parsePath = curxattr.split("\\.");
			
			// No intermediate objects are created here: "a.b.c" with alias "x" adds property "x"
			// to the schema passed in, and the leaf is resolved by the full path.
			if (parsePath.length == 2) {
				MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, xattr);
				if (mvi != null ) {
					MboValueInfoStatic mvis = zombieMbo.getMboValueInfoStatic(xattr);						
					createRelationLiteralProperty(false,alias, jsonSchema, mvi, mvis, null);	
				}
				
			} else {
				curxattr = new String(parsePath[1]);
				for (int i=2; i < parsePath.length; i++) {
					curxattr += "."  + parsePath[i];
				}
		    	relationJSONSchema(xattr, curxattr, msr, zombieMbo , jsonSchema, alias);
			}
		
		
	}
	
	/**
	 * Adds an array schema for a related mbo set, including its nested properties
	 * @param xattr
	 * @param curxattr
	 * @param msr
	 * @param zombieMbo
	 * @param jsonSchema
	 * @param resProp
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void relatedJSONSchema(String xattr, String curxattr, MboSetRemote msr, 
			Mbo zombieMbo, JSONSchema jsonSchema, Map<String, OslcResourceProperty> resProp	) throws RemoteException, MXException {

		  String oslcResPropName = xattr;
		  // The property is named by the relation with its "rel." prefix removed, e.g.
		  // "rel.worklog" becomes "worklog".
		  String relation = xattr.substring("rel.".length());
		  JSONSchema subJSONSchema = new JSONSchema().type(OslcMboJsonSchemaGenerator.JSCHE_OBJECT);    
		  
		  if (sortAsc == false) {
				subJSONSchema.setDescSortOrder();
			}

		  JSONProperty jsonProp = new JSONProperty(relation).setItem(subJSONSchema).setType(OslcMboJsonSchemaGenerator.JSCHE_ARRAY); 
		  // The array property is added before the "_objectid_" check, so such relations still
		  // appear, with an empty item schema.
		  jsonSchema.addProperty(jsonProp);
		  
		  // Attach a NS to the resource property name
		  QName oslcResPropQ =  new QName(Constants.SPI_NS.getURI(), oslcResPropName);
		  // xattr must be a key of resProp; its nested properties drive the filter below.
		  OslcResourceProperty oslcResProp = resProp.get(xattr);
		  
		  OslcPropMap<String,OslcResourceProperty> map = (OslcPropMap<String, OslcResourceProperty>) oslcResProp.getNestedProperties();
		  if (relation.startsWith("_objectid_")) {   		
				return;
		  }
		  
		  MboSetRemote rmsr = zombieMbo.getMboSet(relation);
		  
		  MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(rmsr.getName());
		  boolean persistent = mboSetInfo.isPersistent();
		  Iterator<MboValueInfo> itr =  mboSetInfo.getAttributes();
		  Mbo subZombieMbo = (Mbo) rmsr.getZombie();

		  while (itr.hasNext()) {
				
				MboValueInfo mvi = itr.next();
				String attrname = mvi.getName();
				if (mvi.isPersistent() != persistent) continue;
				MboValueInfoStatic mvis = subZombieMbo.getMboValueInfoStatic(attrname);									
				String mviName = mvi.getAttributeName();
			
	    		// A nested map with entries or extended properties acts as a whitelist keyed by
	    		// lowercased attribute name, because a QName with no namespace prints as its local
	    		// part. A "*" key or an empty map lets every attribute through.
	    		if (map != null && (map.size() > 0 || (map instanceof OslcPropMap && ((OslcPropMap)map).hasExtendedProp())  ) 
	    				&& !map.containsKey(new QName(defaultNs,attrname.toLowerCase()).toString())
	                    && !map.containsKey("*")) {
	                   continue;
	                }
	                
					createRelationLiteralProperty(false, mviName, subJSONSchema, mvi, mvis, null);					

			}

		  if (map != null) {    
		      
		      Map<String, String> extendedPropSet = map.getExtendedPropSet();
		      
		      if ( extendedPropSet != null ) {
			    
					if (extendedPropSet != null && extendedPropSet.size() > 0) {
				
						Set<Map.Entry<String,String>> setExt = extendedPropSet.entrySet();
						
				       for (Map.Entry<String, String> exattrEntry : setExt) {    
				    	   String exattr = exattrEntry.getKey();
				    	   String alias = exattrEntry.getValue();
				    	   if (exattr.startsWith("rel.")) {
				    		   // Nested relations recurse against the related set and its zombie,
				    		   // so deeper "rel." entries land inside this array's item schema.
				    		   relatedJSONSchema(exattr, exattr, rmsr, subZombieMbo, subJSONSchema, map);
				    		   continue;
				    	   }

				    	    
				    	     if(alias!=null && !alias.isEmpty() && !alias.equals("")){
				    	    	 
				    	    	relationJSONSchema(exattr, exattr, rmsr, subZombieMbo, subJSONSchema,alias);

						    }else{
						    	relationJSONSchema(exattr, exattr, rmsr, subZombieMbo, subJSONSchema);
						    }
				    	    
				    	  	    	   
				       }
				       
					} 

		    } 
		  	}
	}
	
	/**
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public JSONSchema generateJSONSchema() throws MXException, RemoteException {

		String name = objectName;
		StringBuilder title = new StringBuilder(name);
		// The "04" passed to JSONSchema is a schema version label. The title and the resource are
		// both the object name.
		JSONSchema jsonSchema = new JSONSchema("04").title(title.toString()).type(OslcMboJsonSchemaGenerator.JSCHE_OBJECT).resource(objectName);

		if (sortAsc == false) {
			jsonSchema.setDescSortOrder();
		}
		this.addPrimaryKeys(jsonSchema, objectName);
		
		// Primary keys are added before properties, and both come from the same object name.
		setResourceProperties( jsonSchema, getZombie(objectName) );

 		return jsonSchema;
	}

	/**
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 * @throws UnsupportedEncodingException 
	 */
	public OslcResourceResponse getRepresentation()
			throws MXException, RemoteException, UnsupportedEncodingException {
			JSONSchema js = generateJSONSchema();
		byte [] bytes =  js.toJSONByte();	
			return new OslcResourceResponse( bytes, getMimeType(), null );
	  
	}	
	

	public JSONObject getRepresentationAsJSON()
			throws MXException, RemoteException {
			JSONSchema js = generateJSONSchema();
		return js.toJSON();
	
	}
	
	protected String getMimeType() {
		return "application/json";
	}

	public byte [] getShape() throws MXException, RemoteException,
			UnsupportedEncodingException {
		return getRepresentation().getResourceData();
	}
	
	// maps the Maximo type number to a JSON schema type
	private String getJSONSchemaType(MboValueInfo mboValueInfo,int overRideType) {
		// Null info counts as type 0, a string. Any override of 0 or more replaces the attribute's
		// own type.
		int maxType = (mboValueInfo== null) ? 0 : mboValueInfo.getTypeAsInt();
		maxType = overRideType > -1 ? overRideType : maxType;
		String irSchemaType = "MXStringType";
		switch (maxType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 13:
			case 14:
			case 17:
			case 18:
				irSchemaType = this.JSCHE_STRING;
				break;

			case 6:
			case 7:
			case 19:
				irSchemaType = this.JSCHE_INTEGER;
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				irSchemaType = this.JSCHE_NUMBER;
				break;
			case 12:
				irSchemaType = this.JSCHE_BOOLEAN;
				break;
				// Any type number not listed above becomes an object.
				default:
					irSchemaType = this.JSCHE_OBJECT;
				   break;
		}
		return irSchemaType;
	}

	private void setNativeInfo(JSONProperty jsonprop, MboValueInfo mvi) {
		
			String max = mvi.getMaxType();
			
				int maxType = mvi.getTypeAsInt();
                // numeric types carry a scale
                if (maxType == 9 || maxType == 8 
                		|| maxType == 10 || maxType == 11) {
                	jsonprop.setScale("" + mvi.getScale());
                }
	}

	
	/**
	 * @param jsonSchema
	 * @param objectName
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void addPrimaryKeys(JSONSchema jsonSchema, String objectName)
			throws RemoteException, MXException {
	
		// The data dictionary is queried with the uppercased name, but the key array uses the name
		// as passed.
		MboSetInfo msi = MXServer.getMXServer().getMaximoDD()
				.getMboSetInfo(objectName.toUpperCase());		
		
		// An object unknown to the data dictionary gets no primary keys, and no error is raised.
		if (msi == null )  
			return;
		
		String[] pks = MicUtil.getKeyArray(objectName);
		
		for (String pk : pks) {
			// Key names are lowercased to match the lowercased property names.
			jsonSchema.addPrimaryKey(pk.toLowerCase());
		}
		
	}
	
	public Map<String, String> getMapDesc() {
		return mapDesc;
	}

	public void setMapDesc(Map<String, String> mapDesc) {
		this.mapDesc = mapDesc;
	}

}
