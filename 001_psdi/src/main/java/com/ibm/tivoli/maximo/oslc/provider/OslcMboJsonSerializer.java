/*
 * Turns business objects (Mbo) and their sets into OSLC JSON for one request. A constructor reads
 * the request's paging, null-dropping, hidden-attribute, retention and localization settings and
 * builds the map of requested properties, either given directly, taken from the query's select or
 * properties clause, or parsed from a select expression. serializeMboSet writes one page of
 * members, each with an href made from the collection URI and a row id, and calls serializeMbo for
 * their attributes when properties were requested. It then adds a responseInfo object with the
 * total count, a next-page link and, optionally, schema. serializeMbo writes either all attributes
 * or only the selected columns, then passes prefixed extended properties to an
 * ExtendedPropertyHandler and may add an object id and the allowed status values.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * serializes a set of Mbo's to Json
 *
 */

public class OslcMboJsonSerializer {
	private boolean showHidden = false;
	/**
	 * Starts true, so attributes with null values are left out unless the request or setDropNulls
	 * turns this off.
	 */
	private boolean dropNulls = true;

	/**
	 * Built at the end of each constructor from the showHidden and dropNulls values held at that
	 * moment, so setDropNulls called later does not reach it.
	 */
	private ExtendedPropertyHandler extPropHandler;

	private OslcRequest oslcRequest;
	/**
	 * One-based page number; with pageSize 0, paging is off and the whole set is written on one
	 * page.
	 */
	private int pageNum = 1;
	private int pageSize = 0;

    /**
     * generates the clear text mbo ids used for the _id property.
     */
    private LocalURIGenerator luriGen = new LocalURIGenerator();
    
    // some data members for page processing.
    private boolean retainMbos = false;
    /**
     * Keys are attribute names, possibly in QName form "{ns}local"; a "*" key asks for all
     * attributes, and serializeMbo casts a non-empty map to OslcPropMap to read its extended
     * properties.
     */
    private Map<String,OslcResourceProperty> resourceProperties = null;

    // only reported in the debug log
    private boolean bcollectionTotalCount = true;
    
    // base resource URI, derived from the request path
    private String resURI;
    
    /**
     * addLocalizedRep and setLocalizedRep are passed to OslcSerializationUtil when column values
     * are written.
     */
    private boolean addLocalizedRep = false;
    private boolean setLocalizedRep = false;

    /**
     * initialize some fields
     * @param oslcRequest
     * @throws MXException
     */
	public OslcMboJsonSerializer(OslcRequest oslcRequest, Map<String,OslcResourceProperty> resourceProperties) throws MXException {
		super();
		
		this.oslcRequest = oslcRequest;
		addSchema = oslcRequest.isAddSchema();		
		this.resourceProperties = resourceProperties;
		
   	    // Base URI of the collection: it is written as the root href and is the prefix of every
   	    // member href.
   	    this.resURI = OslcSerializationUtil.resPathToURI(oslcRequest.getAbsolutePath());
   	    
		if(oslcRequest != null){
			com.ibm.tivoli.oslc.OslcQuery oslcQuery = oslcRequest.getOslcQuery();
             this.retainMbos = oslcRequest.isRetainsMbos();
             this.dropNulls = oslcRequest.isDropNulls();    
             this.showHidden = oslcRequest.isShowHidden();
             this.pageSize = oslcQuery.getPageSize();
             this.pageNum = oslcQuery.getPageNumber();
             
             if (getLogger().isDebugEnabled())
	    	    	debug("OSOslcSerializer pageNum=" + pageNum + " pageSize::"+pageSize+" showHidden::"+showHidden+" dropNulls::"+dropNulls+" retainMbos::"+retainMbos);    
		}
		
		// With the context property contentlocalized set, exactly one flag is raised: add when the
		// request asks for it, otherwise set; without that property each flag follows its own
		// request setting, so both can be true.
		if (IntegrationContext.getCurrentContext() != null &&
				IntegrationContext.getCurrentContext().getBooleanProperty("contentlocalized", false))
		{
				if (oslcRequest.isAddLocalizedRep())
					this.addLocalizedRep = true;
				else
					this.setLocalizedRep = true;
		}
		else {
				if (oslcRequest.isAddLocalizedRep())
					this.addLocalizedRep = true;
				if (oslcRequest.isSetLocalizedRep())
					this.setLocalizedRep = true;
		}		
		
		
		// Created last so the handler sees the final showHidden and dropNulls values.
		this.extPropHandler = new ExtendedPropertyHandler(showHidden, dropNulls,true, oslcRequest);

	}
	
	
	/**
	 * alternate constructor that builds the resource properties from the
	 * properties or select clause of the request's query.
	 * 
	 * @param oslcRequest
	 * @throws MXException
	 */

	public OslcMboJsonSerializer(OslcRequest oslcRequest) throws MXException {
		super();


		this.oslcRequest = oslcRequest;
   	    this.resURI = OslcSerializationUtil.resPathToURI(oslcRequest.getAbsolutePath());
   	    
		if(oslcRequest != null){
			com.ibm.tivoli.oslc.OslcQuery oslcQuery = oslcRequest.getOslcQuery();

			Map<String,OslcResourceProperty> propertySet = new OslcPropMap<String,OslcResourceProperty>();
            List<IOslcProperty> properties = oslcQuery.getOslcProperties();

            // The select clause wins when both clauses exist; each clause is used only when the
            // other is absent, so properties null with a select gives the select, and properties
            // present with no select gives the properties.
            if(properties==null) {
          	  properties = oslcQuery.getOslcSelect();
            }
            else {
          	  properties = oslcQuery.getOslcSelect();
          	  if(properties == null) 
          		  properties = oslcQuery.getOslcProperties();
            }	

            // Each property is expanded into the indexed map; with no properties the map stays
            // empty, so serializeMbo writes all attributes but serializeMboSet writes members with
            // an href only.
            if(properties!=null && properties.size()>0){
            	propertySet = new OslcPropMap<String, OslcResourceProperty>();
            	for(IOslcProperty oslcProperty : properties){
            		OslcUtils.generateIndexedPropertyMap(true, propertySet, oslcProperty, null, null);
            	}
            }
			
             this.retainMbos = oslcRequest.isRetainsMbos();
             this.dropNulls = oslcRequest.isDropNulls();    
             this.showHidden = oslcRequest.isShowHidden();
             this.pageSize = oslcQuery.getPageSize();
             this.pageNum = oslcQuery.getPageNumber();
             if (getLogger().isDebugEnabled())
	    	    	debug("OSOslcSerializer pageNum=" + pageNum + " pageSize::"+pageSize+" showHidden::"+showHidden+" dropNulls::"+dropNulls+" retainMbos::"+retainMbos);
             
             
		 		if (IntegrationContext.getCurrentContext() != null &&
							IntegrationContext.getCurrentContext().getBooleanProperty("contentlocalized", false))
				{
							if (oslcRequest.isAddLocalizedRep())
								this.addLocalizedRep = true;
							else
								this.setLocalizedRep = true;
				}
				else {
								if (oslcRequest.isAddLocalizedRep())
									this.addLocalizedRep = true;
								if (oslcRequest.isSetLocalizedRep())
									this.setLocalizedRep = true;
				}
            
             
			this.resourceProperties = propertySet;
             
		}
		
		this.extPropHandler = new ExtendedPropertyHandler(showHidden, dropNulls,true, oslcRequest);

    }
	
	/**
	 * 
	 * @param selectExp
	 * @param oslcRequest
	 */
	public OslcMboJsonSerializer(String selectExp, OslcRequest oslcRequest) throws MXException{
    	super();

    	this.oslcRequest = oslcRequest;
    	this.resourceProperties = OslcUtils.parseSelect(selectExp);
    	this.retainMbos = false;    
    	this.dropNulls = true;
    	this.showHidden = false;
    	
    	if(oslcRequest != null){
			if (IntegrationContext.getCurrentContext() != null &&
					IntegrationContext.getCurrentContext().getBooleanProperty("contentlocalized", false))
			{
					if (oslcRequest.isAddLocalizedRep())
						this.addLocalizedRep = true;
					else
						this.setLocalizedRep = true;
			}
			else {
					if (oslcRequest.isAddLocalizedRep())
						this.addLocalizedRep = true;
					if (oslcRequest.isSetLocalizedRep())
						this.setLocalizedRep = true;
			}
    	}
		    	
    	// The handler gets no request here, unlike in the other constructors.
    	this.extPropHandler = new ExtendedPropertyHandler(showHidden, dropNulls, true, null);
    }

	/**
	 * Read in serializeMboSet, so it must be called before that method to take effect.
	 */
	public void setRetainMbos(boolean b) {
		retainMbos = b;
	}

	/**
	 * Changes attribute output in serializeMbo, but not the handler, which was built with the
	 * earlier value.
	 */
	public void setDropNulls(boolean nulls) {
		dropNulls = nulls;
	}
	
    private static MXLogger getLogger()
    {
        return MXLoggerFactory.getLogger("maximo.oslc");
    }
    
    /**
     * Prefixes the message with the thread id so interleaved requests can be told apart in the
     * log.
     */
    private void debug(String debug){
    	getLogger().debug(Thread.currentThread().getId()+"::"+debug);
    }
    
    /**
     * Writes the single mbo if the resolved resource has one, otherwise its set.
     */
    public OslcResourceResponse serializeResolvedResource(LocalURIResolver.ResolvedResource rr) throws RemoteException,MXException{
    	JSONObject jo = new JSONObject();
	    if(rr.getMbo()!=null){
	    	serializeMbo(jo,rr.getMbo(),resURI);
	    }
	    else{
	    	serializeMboSet(jo,rr.getMboSet(),resURI);
	    } 
		
	    // an overridden count replaces the total count in the response info
	    if(rr.getOverriddenCount() > 0){
	    	// Only a serialized set carries responseInfo; for a single mbo this is null and the
	    	// overridden count is dropped.
	    	JSONObject jori = (JSONObject)jo.get("responseInfo");
	    	if (jori != null)
	    		jori.put("totalCount", rr.getOverriddenCount());
	    }
		
	    OslcResourceResponse orr = new OslcResourceResponse(jo);
    	return orr;
    }
    public JSONObject serializeMboSet(MboSetRemote mboSet) throws RemoteException, MXException{
    	JSONObject jo = new JSONObject();
    	serializeMboSet(jo, mboSet, resURI);
    	return jo;
    }
    
    /**
     * Writes one page of the set into rootOjo under "member" and returns rootOjo; collectionURI is
     * not used, since member hrefs come from resURI.
     */
    public JSONObject serializeMboSet(JSONObject rootOjo, MboSetRemote mboSet, String collectionURI) throws RemoteException, MXException{
        int rsTotal = -1; 
        int lastAccessedCount = -1;
        
        // This total drives the page-not-found check, the next-page decision and the totalCount in
        // responseInfo.
        rsTotal = mboSet.count();
        
        if(oslcRequest.isAddSchema()){
        	// Kept for addSchemaInfo, which hands it to the schema generator.
        	zombie = mboSet.getZombie();
        }
        
        if(!retainMbos) {
            mboSet.setFlag(39L, true);
        }	

	    String collectionResURI = resURI;
	    if (getLogger().isDebugEnabled())
	    	debug("OSOslcJsonSerializer::serializeResource::resURI="+resURI+" rsTotal::"+rsTotal+" lastAccessedCount::"+lastAccessedCount+" bcollectionTotalCount::"+bcollectionTotalCount);
	    
	    if(resURI != null) {
	    	rootOjo.put("href",resURI);
	    }
	    
	    JSONArray  oslcResults = new JSONArray();
	    rootOjo.put("member",oslcResults);
	    
	    int rsStart = 0;
	    int maxItems = -1;

	    // Example: pageNum 3 and pageSize 20 give rsStart 40 and maxItems 20; with pageSize 0,
	    // rsStart is 0 and maxItems -1 means no limit.
	    if(pageSize>0) {
            rsStart = (pageNum - 1) * pageSize;
            maxItems = pageSize;
        }	
        boolean nextPage = true;
        
        int rsStartLoop = rsStart;
        int pageStartIndex = rsStartLoop;
        if (getLogger().isDebugEnabled())
         	debug("OSOslcJsonSerializer::serializeResource::resURI="+resURI+" rsTotal::"+rsTotal+" rsStart::"+rsStart+" maxItems::"+maxItems+" pageStartIndex::"+pageStartIndex);
        
        // Only a start strictly past the total fails here; a start equal to the total passes and
        // is caught below if the first mbo is null.
        if(rsStartLoop > rsTotal){
      	  String[] params = new String[]{ (""+pageNum)};
      	  throw new MXApplicationException("oslc", "pagenotfound", params);
        }
        
        int i = 0;
        boolean persistent = mboSet.getMboSetInfo().isPersistent();
        // For a persistent set the first rsStart rows are skipped when fetched, so indexing
        // restarts at 0; a non-persistent set is indexed from rsStart directly.
        if (rsStart > 0 && persistent){
			 ((MboSet)mboSet).setSkipFirstNRows(rsStart);
			 rsStartLoop = 0;
        }
           i = rsStartLoop;
           if (getLogger().isDebugEnabled())
			 	debug("OSOslcJsonSerializer::serializeResource::i="+i);
           Mbo mbo = (Mbo)mboSet.getMbo(i);
           // An empty page is an error only when the pageno query parameter was given explicitly;
           // otherwise the member array stays empty.
           if(mbo == null && oslcRequest.getQueryParam("pageno") != null){
        	   String[] params = new String[]{ (""+pageNum)};
        	   throw new MXApplicationException("oslc", "pagenotfound", params);
           }
			 for(; mbo != null; mbo = (Mbo)mboSet.getMbo(i)){
               try {
            	   JSONObject  res = new JSONObject();
            	   
                   // The id is the absolute row position: persistent with rsStart 40 and i 0 gives
                   // "40", followed by "-" and the unique id value when the object has a unique id
                   // name; in a non-persistent set i is already absolute.
                   String mboId = persistent?""+ (i + rsStart) : i + "";
                   if (persistent && mbo.getUniqueIDName() != null)
					   	mboId = mboId + "-" + mbo.getUniqueIDValue();
				   
                   String resMemberURI = collectionResURI + "/" + mboId;
                  
 				    // For GLCOMPONENTS the glcomp value, taken from the request or else from the
 				    // context's queryparams map, is added to the member URI unless the URI already
 				    // has one.
 				    if(mbo.getName().equals("GLCOMPONENTS")){
		 					String paramName = "glcomp";
		 					String pv = oslcRequest.getQueryParam(paramName);
		 					if(pv == null && IntegrationContext.getCurrentContext() != null){
		 						Map<String, String> addnlQp = (Map<String, String>)IntegrationContext.getCurrentContext().getProperty("queryparams");
		 						if (addnlQp != null)
		 							pv = addnlQp.get("glcomp");
		 					}
		 					if(resMemberURI.indexOf("glcomp=") < 0 && pv!=null)
		 						resMemberURI = OslcUtils.addQueryParamToURI(resMemberURI, "glcomp", pv);
 				    }
                   
 				   res.put("href",resMemberURI);
 				   if (getLogger().isDebugEnabled())
 					   	debug("OSOslcJsonSerializer::serializeResource-loop mbo-::resURI="+resMemberURI);
		    	  // Attributes are written only when properties were requested; otherwise the
		    	  // member has just its href.
		    	  if(resourceProperties!=null && resourceProperties.size()>0){
		    		  serializeMbo(res, mbo, resMemberURI);
		    	  }
		    	  oslcResults.add(res);
                }
                catch(MXException mxe){
             	   // A SKIP_TRANSACTION error leaves this member out and the loop goes on, with i
             	   // still advanced; any other error ends serialization.
             	   if(!mxe.getErrorKey().equalsIgnoreCase("SKIP_TRANSACTION"))
             		   throw mxe;
                }
			
			    i++;

		     // Stops after maxItems rows from the loop start: a non-persistent set with rsStart 40
		     // and size 20 stops at i 60, a persistent one at i 20.
		     if(maxItems > 0 && i >= rsStartLoop + maxItems){
				   break;
			 }
       }

        if (getLogger().isDebugEnabled())
         	debug("OSOslcJsonSerializer::serializeResource-pageSize="+pageSize);

        boolean createNextPageLink = false;
        if (pageSize>0){
            // Example: total 45 with rsStart 40 and size 20 has no further page, so no link is
            // made and the set is closed; without paging the set is left open.
            if (rsTotal > (rsStart+pageSize) && nextPage){
            	createNextPageLink = true;
            }
            else{
				cleanUpMboSet(mboSet);
            }
        } 
        OslcSerializationUtil.createResponseInfo(oslcRequest, rootOjo, rsTotal, createNextPageLink, true, true, false, pageSize);

        if (addSchema){
        	JSONObject responseJO = (JSONObject)rootOjo.get("responseInfo");
        	addSchemaInfo(responseJO, mboSet.getName(),mboSet.getOwner(),mboSet.getRelationName());
        }
        
	    return rootOjo;
    }
    
    /**
     * closes the mboSet.
     * @param mboSet
     * @throws RemoteException
     */
    protected void cleanUpMboSet(MboSetRemote mboSet) throws RemoteException, MXException{
    	mboSet.close();
    }
    
    
    public JSONObject serializeMbo(MboRemote mbo) throws RemoteException, MXException{
    	JSONObject mboOjo = new JSONObject();
    	serializeMbo(mboOjo, mbo, this.resURI);
    	return mboOjo;
    }
    
    private boolean addSchema = false;
    private MboRemote zombie = null;
    /**
     * Uses the zombie captured in serializeMboSet, so it is meant to follow that call, and puts
     * the generated schema under "schema".
     */
    private void addSchemaInfo(JSONObject responseJO, String objectName, MboRemote owner, String relation) throws RemoteException, MXException{
    	
    	OslcMboJsonSchemaGenerator ojsgen = new OslcMboJsonSchemaGenerator(oslcRequest, objectName, owner, relation );
    	ojsgen.setZombie(zombie);
    	JSONObject obj = ojsgen.getRepresentationAsJSON();
    	responseJO.put("schema", obj);
    }
    
    /**
     * collectionURI becomes the href only when none is present yet, so member URIs set by
     * serializeMboSet are kept.
     */
    public void serializeMbo(JSONObject mboOjo, MboRemote mbo, String collectionURI) throws RemoteException, MXException{
    
    	//intentionally collectionURI can be null, if a specific resource(mbo) in a mbo collection is passed for serialization
    	
    	if(collectionURI!=null && !mboOjo.containsKey("href"))
    		mboOjo.put("href", collectionURI);
    		
    	//if request does not specify any resourceProperties(from property value
		//in body or in select query-parameter), or selects *, then serialize all the mbo 
		//columns..
	
    	if(resourceProperties==null || resourceProperties.size()==0 || (resourceProperties.containsKey("*"))){
    		
    		// Adds childcompref: the member URI up to its last slash, with glcomp set to the
    		// parent value and "|" before compvalue when a parent value exists, else to compvalue
    		// alone; for example, parent "A" and compvalue "B" give "A|B".
    		if (mbo.getName().equals("GLCOMPONENTS")) {
			 	String paramName = "glcomp";
				String memberUri = (String) mboOjo.get("href");
				String pv = oslcRequest.getQueryParam(paramName);
				if(pv == null && IntegrationContext.getCurrentContext() != null){
					Map<String, String> addnlQp = (Map<String, String>)IntegrationContext.getCurrentContext().getProperty("queryparams");
					if (addnlQp != null)
						pv = addnlQp.get("glcomp");
				}
				if(memberUri.indexOf("glcomp=") < 0 && pv!=null){
					memberUri = OslcUtils.addQueryParamToURI(memberUri, "glcomp", pv);
					mboOjo.put("href", memberUri);
				}
				int li = memberUri.lastIndexOf('/');
				
				String uri = memberUri.substring(0, li);
				
				String paramValue = mbo.getString("compvalue");
				if(pv!=null){
					paramValue = pv+"|"+paramValue;
	 			}
				String childcompURI = OslcUtils.addQueryParamToURI(uri, paramName, paramValue);
				mboOjo.put("childcompref", childcompURI);
				
			}
    		
			 // Writes every attribute; when the map also names columns besides "*", the loop below
			 // writes those columns again with their aliases.
			 OslcSerializationUtil.serializeAllMboAttributes(mboOjo, mbo, collectionURI, dropNulls, showHidden, (oslcRequest == null) ? false: oslcRequest.internalValues(), setLocalizedRep, addLocalizedRep);
		   }
		   if(resourceProperties != null && resourceProperties.size() > 0){

               Set<Entry<String, OslcResourceProperty>> set = resourceProperties.entrySet();

               for (Iterator<Entry<String, OslcResourceProperty>> setIt = set.iterator(); setIt.hasNext(); ) {
            	   Entry<String, OslcResourceProperty> entry = setIt.next();
            	   String mboAttrNameQ = entry.getKey();
                   String alias = null;

                   //ignore * key
                   if(mboAttrNameQ.equals("*"))
                  	 continue;

                   // A key in "{ns}local" form is reduced to its local part to match the attribute
                   // name.
                   QName qName = QName.valueOf(mboAttrNameQ);
                   String mboAttrName = qName.getLocalPart();

                   //ignore rel. keys.. since these are extended props
                   if(mboAttrName.startsWith("rel.")){
                  		 continue; 
                   }

                   // Names with no attribute in the set's metadata are skipped without error.
                   MboValueInfo mbv = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(mboAttrName);
                   if(mbv==null)
                   	 continue;

                   OslcResourceProperty resProp = entry.getValue();

                   if(resProp!=null && resProp.hasAlias()){
                  	 alias = resProp.getAlias();

                   }

                   OslcSerializationUtil.setMboColumnValue(mboOjo,mbv,mbo,alias, (oslcRequest == null) ? false: oslcRequest.internalValues(), setLocalizedRep,addLocalizedRep );
               } //end of for loop



               //handle any extended properties specified in select parameters
               Map<String, String> extendedPropSet = ((OslcPropMap<String,OslcResourceProperty>)resourceProperties).getExtendedPropSet();
       		
               // Each extended name is routed by prefix and passed without it; cache. and maxvar.
               // names are also upper-cased, and rel. names look up their nested selection under
               // the SPI namespace key.
               if(extendedPropSet!=null && extendedPropSet.size()>0){
            	   
            	   Set<Entry<String, String>> xattrSet = extendedPropSet.entrySet();

            	   for (Iterator<Entry<String, String>> xattrSetIt = xattrSet.iterator(); xattrSetIt.hasNext(); ) {
            		   Entry<String, String> xattrEntry = xattrSetIt.next();
                   
            		   String xattr = xattrEntry.getKey();
            		   String alias = xattrEntry.getValue();
	                   
            		   if(xattr.startsWith("rel.")){
            			   QName qName = new QName(Constants.SPI_NS.getURI(),xattr);
            			   OslcResourceProperty oslcResProp = resourceProperties.get(qName.toString());
	           		    
            			   extPropHandler.handleRelatedMbos(mboOjo, mbo, xattr.substring("rel.".length()),oslcResProp);
            		   }
            		   else if(xattr.startsWith("exp.")){
            			   extPropHandler.handleFormulas(mboOjo, mbo, xattr.substring("exp.".length()));
            		   }
            		   else if(xattr.startsWith("script.")){
            			   extPropHandler.handleScriptAttrs(mboOjo, mbo, xattr.substring("script.".length()));
            		   }
            		   else if(xattr.startsWith("extres.")){
            			   extPropHandler.handleExternalResources(mboOjo, mbo, xattr.substring("extres.".length()));
            		   }
            		   else if(xattr.startsWith("cache.")){
            			   extPropHandler.handleCachedResources(mboOjo, mbo, xattr.substring("cache.".length()).toUpperCase());
            		   }
            		   else if(xattr.startsWith("maxvar.")){
            			   extPropHandler.handleMaxvar(mboOjo, mbo, xattr.substring("maxvar.".length()).toUpperCase());
            		   }
            		   else{
                    
	                    	// Names without a known prefix are treated as extended columns and
	                    	// written with their alias.
	                    	extPropHandler.setExtendedMboColumnElement(mboOjo, xattr,alias,mbo); 
            		   }
            	   }
               }
	           
	           // Run for every mbo that has requested properties, after all columns and extended
	           // properties.
	           extPropHandler.setImageRef(mboOjo,mbo,null);
	           
	           //add the object id when requested
	           if(oslcRequest != null && oslcRequest.isAddID())
	           		setObjectID(mboOjo, mbo);
	           
	           // The mbo is cast to StatefulMbo here, so asking for allowed states needs an object
	           // with status handling.
	           if(resourceProperties.containsKey(Constants.ALLOWEDSTATES.toString())){

	  				MboSet domainMboSet = (MboSet)((StatefulMbo)mbo).getValidStatusList();

	  				MboRemote domainMbo = domainMboSet.moveFirst();

	  				// Keyed by maxvalue, each key holding an array of status entries, so several
	  				// values that share one maxvalue end up together.
	  				JSONObject statusJA = new JSONObject();

	  				// group the valid statuses by their maxvalue
	  				while (domainMbo != null)
	  				{
	  					String maxValue = domainMbo.getString("maxvalue");
	  					JSONObject jo = new JSONObject();
	  					JSONArray ja = (JSONArray)statusJA.get(maxValue);
	  					if (ja == null){
	  						ja = new JSONArray();
	  						statusJA.put(maxValue, ja);
	  					}
	  					ja.add(jo);
	  					jo.put("maxvalue", maxValue);
	  					jo.put("value", domainMbo.getString("value"));
	  					jo.put("description", domainMbo.getString("description"));
	  					jo.put("defaults", domainMbo.getBoolean("defaults"));
	  					jo.put("siteid", domainMbo.getString("siteid"));
	  					jo.put("orgid",	domainMbo.getString("orgid"));
	  					jo.put("valueid", domainMbo.getString("valueid"));

	  					domainMbo = domainMboSet.moveNext();
	  				}

	  				mboOjo.put("allowedStates",statusJA);
	  			}
	           
	      }
       
    }
    
    /**
     * Writes the clear-text id under "_id", with every space replaced by an underscore, so "A B"
     * becomes "A_B".
     */
    public void setObjectID(JSONObject mboOjo, MboRemote mbo) throws RemoteException, MXException{
    	
    	String uniqueID = luriGen.getClearTextMboID(mbo, null);
    	if(uniqueID.contains(" ")){
    		uniqueID=uniqueID.replace(" ", "_");
    	}
    	mboOjo.put("_id", uniqueID);
    }
    
}
