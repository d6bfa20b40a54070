package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.tivoli.oslc.RDFUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureObject;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A StructureData that is represented using a RDF Resource Object. This class delegates 
 * all processing to OslcRDFStructureObject by default except for the methods
 * that are specific to breaking apart the RDF data. Because it represents a single RDF
 * object we always return false on the isMultiObjectStructure() method.
 *
 */
public class OslcRDFStructureData extends OslcRDFStructureObject 
{
	/**
	 * The first resource passed to breakData stays the primary object, even if the current object
	 * changes later.
	 */
	private Resource primaryRDFObject;
	private Resource rdfData;	
	private OslcRDFStructureObject currentRDFObject;
	private String action = null;

	/**
	 * Constructs the OslcRDFStructureData based on the Jena RDF Object
	 * 
	 * @param data
	 * @param osName
	 * @param objectPath
	 * @param userInfo
	 * @param messageType
	 * @throws MXException
	 */
	public OslcRDFStructureData(Resource data, String osName, String objectPath, UserInfo userInfo, String messageType) throws MXException 
	{
		// rdfData must be assigned before breakData, which takes it as the primary object and
		// wraps it as the current one.
		super(data, osName, objectPath, messageType, userInfo);		
		this.rdfData = data;
		breakData(); //need to break down the RDF into objects
		
		// messageType must not be null here. Only "Patch" turns on patch mode.
		if(messageType.equals("Patch")){
			setIsPatch(true);
		} else {
			setIsPatch(false);
		}
		
		//a Merge message is processed as a Change

		if(messageType.equals("Merge")){
				// For every other message type the action stays null, so isActionNull returns
				// true.
				setAction("Change");
		} 
		
	}
	
	/**
	 * The RDF data is already broken apart on construction, so this always returns true
	 */
	public boolean isBroken() { return true;}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */
	public void addObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */
	public boolean moveToNextObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */
	public boolean moveToPrevObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */
	public void moveToFirstObjectStruture() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */	
	public void removeCurrentObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	
	/**
	 * For OslcRDFData we do not have support for additional structures since we convert the 
	 * data up front into objects
	 * 
	 * @throws MXException
	 */	
	public void removeChildrenFromPrimaryObject() throws  RemoteException, MXException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");
	}
	

	
	/**
	 * No XML document exists for this data, so callers must use the byte accessors.
	 */
	public Document getData(){ return null; }
	public boolean hasDocument(){return false;}	
	
	/**
	 * Serializes the primary resource's model on every call. If that fails, the error is logged
	 * and byteData is returned, which stays null until getOriginalByteData fills it.
	 */
	public byte[] getDataAsBytes() {	
		
		if(primaryRDFObject != null)
		{
			try{
				return RDFUtil.modelToBytes(primaryRDFObject.getModel());
			}catch(Exception me){
				if (integrationLogger.isErrorEnabled()) 
				{
					integrationLogger.error(me.getMessage(), me);
				}
			}
		}
		
		return this.byteData;
	}
		
	/**
	 * Caches the first serialization in byteData. Later changes to the model are not reflected
	 * here, unlike in getDataAsBytes.
	 */
	public byte[] getOriginalByteData()
	{
		if(byteData != null) return byteData;
		
		if(primaryRDFObject != null)
		{
			try
			{
				byteData=RDFUtil.modelToBytes(primaryRDFObject.getModel());
			}catch(Exception me){
				if (integrationLogger.isErrorEnabled()) 
				{
					integrationLogger.error(me.getMessage(), me);
				}
			}
		}

		return byteData;
	}
	
	/**
	 * Clone is not supported for RDF data and will throw a runtime exception if called.
	 */	
	public Object clone() 
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Sets the primary RDF object and wraps the RDF data as the current object
	 * 
	 * @throws MXException
	 */
	
	public void breakData() throws MXException
	{
		// The primary object is set only once, while the current object is rebuilt from rdfData on
		// every call.
		if(primaryRDFObject==null)
			primaryRDFObject=this.rdfData;
		
		this.currentRDFObject = new OslcRDFStructureObject(this.rdfData, this.osName, this.objectPath,this.messageType, this.userInfo);

		// The primary object name is the object path itself.
		this.primaryObjectName = this.objectPath;
	}

	
	/**
	 * Break object structure is not supported for OslcRDFData and does nothing
	 * 
	 * @throws MXException
	 */
	public void breakObjectStructure() throws MXException
	{
	}
		
	/**
	 * Not supported for RDF data, will throw an exception
	 */
	public StructureObject setMicData(Element data) {
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Not supported for RDF data will throw an exception
	 */
	public void createChildrenData(String xpath, boolean makeCurrent) {
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * This method is not supported for RDF data
	 */
	public boolean setParentAsCurrent() {
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * Gets the primary object for the list data.
	 */
	public List getPrimaryObjectList() 
	{
		// The list holds the raw Resource, not a wrapper, and always has exactly one element, even
		// a null one.
		ArrayList<Resource> objectList = new ArrayList<Resource>();
		objectList.add(this.primaryRDFObject);
		
		return objectList;
	}

	/**
	 * RDF data does not support heirarchy object list
	 */
	public List getHierarchyObjectList(){
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * RDF data is always a single object
	 */
	public int getSize() {
	    return 1;
	}
	
	/**
	 * RDF data is never a multi object structure, so this always returns false
	 * 
	 * @return boolean
	 */
	public boolean isMultiObjectStructure()
	{
		return false;
	}
	
	/**
	 * Returns the primary object name
	 * @return String
	 */
	public String getPrimaryObjectName() 
	{
		return this.primaryObjectName;
	}
	
	public String getLanguage() throws MXException
	{ 
		try
		{
			return MicUtil.getMaxVar("BASELANGUAGE");
		}catch (RemoteException re){
			throw new MXApplicationException("system", "unknownobject", re);
		}
	}

	/**
	 * The user's language is preferred. The BASELANGUAGE setting is used only when no user is set.
	 */
	public String getTransLanguage() throws MXException { 	    
	    if (userInfo != null)
		return userInfo.getLangCode();
	    
		return getLanguage();
	}

	/**
	 * The primary object is not available as an Element
	 */	
	public Element getPrimaryObject(){
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * Returns a OslcRDFStructureObject wrapper that contains the Resource for the
	 * primary object
	 * @return Object
	 */
	public Object getPrimaryObjectAsObject() throws MXException 
	{
		return new OslcRDFStructureObject(this.primaryRDFObject, this.osName, this.objectPath, this.messageType, userInfo);
	}

	/**
	 * Gets a single object structure. For RDF we have a single business object
	 * structure so the position is ignored and this structure is returned

	 * @param pos
	 * @return StructureObject
	 */	
	public StructureObject getStructureObject(int pos) 
	{
		// Returns this whatever pos is, since the data holds a single structure.
		return this;
	}

	/**
	 * Returns the action for the current RDF data
	 * 
	 * @return String
	 */
	public String getAction() 
	{
		return this.action;
	}
	
	/**
	 * Returns true if the action is Null or blank for the current RDF data
	 * @return boolean
	 */
	public boolean isActionNull()
	{
		if( getAction() == null || getAction().trim().length() == 0 ) 
			return true;
		else
			return false;
	}
	
	/**
	 * We do not have the concept of messageIDs in RDF data, this method returns an empty string
	 * 
	 * @return String
	 */
	public String getMessageID() 
	{
		return "";
	}
	
	/**
	 * This method is not supported for OslcRDFData
	 */
	public void removeCurrentData() 
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * This method is not supported for OslcRDFData
	 */
	public void setPrimaryObject(Element data) 
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * This method is not supported for OslcRDFData
	 */
	public void setPrimaryObject(String xpath) 
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Sets the current position.
	 */
	public void setCurrentPosition(int pos)
	{
		this.currentPosition = pos;
	}
	
	/**
	 * Returns the current postion.
	 * 
	 * @return currentPosition
	 */
	public int getCurrentPosition() 
	{
		return this.currentPosition;
	}

	/**
	 * Gets the root name which is the object structure name.
	 * 
	 * @return String
	 */
	public String getRootName() 
	{
		return this.osName;
	}

	/**
	 * Sets the current action
	 */
	public void setAction(String action) 
	{
		this.action = action;
	}

	/**
	 * Sets the action to null on the OSLC Object
	 */
	public void setActionNull()
	{
		this.action = null;
	}

	/**
	 * This method is not supported for OslcRDFData
	 */
	public void setChildrenData(List<Element> list) 
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * This method is not supported for OslcRDFData
	 */
	public StructureObject setAsCurrent(Element ele) 
	{	
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());		
	}
	
	/**
	 * Sets as current. Wraps the RDF data of the passed OslcRDFStructureObject as the
	 * internal current object, takes over its object path and message type and returns it
	 * 
	 * @return StructureObject
	 */
	public StructureObject setAsCurrent(Object object)
	{
		// Anything other than an OslcRDFStructureObject fails with ClassCastException.
		OslcRDFStructureObject bobj = (OslcRDFStructureObject) object;

		this.currentRDFObject = new OslcRDFStructureObject(bobj.getCurrentRDFData(), this.osName, bobj.getObjectPath(), bobj.messageType, this.userInfo);
		// Object path and message type are overwritten here, so later calls to setAsCurrent() and
		// getPrimaryObjectAsObject use the new values.
		this.objectPath = bobj.getObjectPath();
		this.messageType = bobj.messageType;

		return this.currentRDFObject;
	}

	/**
	 * This method is not supported for OslcRDFData
	 */
	public void setAsCurrent(List list, int pos) {
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}
	
	/**
	 * Sets the primary RDF object as the current object and returns it
	 * 
	 * @return StructureObject
	 */
	public StructureObject setAsCurrent() {

		// Builds a new wrapper on each call, using whatever object path and message type are
		// current.
		this.currentRDFObject = new OslcRDFStructureObject(this.primaryRDFObject
				, this.osName, this.objectPath, this.messageType, userInfo);
		return this.currentRDFObject;
	}
	
	/**
	 * This method is not supported for OslcRDFData and will thrown an exception
	 * 
	 * @throws MXException
	 */
	public StructureObject setAsCurrent(String xPathExpression) throws MXException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");		
	}

	/**
	 * This method is not supported for OslcRDFData and will thrown an exception
	 * 
	 * @throws MXException
	 */
	public StructureObject getStructureObject(String xPathExpression) throws MXException
	{		
		throw new MXApplicationException("iface", "rdfnotsupported");
	}

	/**
	 * This method is not supported for OslcRDFData and will thrown an exception
	 * 
	 * @throws MXException
	 */
	public String getXPathData(String xPathExpression) throws MXException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");		
	}

	/**
	 * This method is not supported for OslcRDFData and will thrown an exception
	 * 
	 * @throws MXException
	 */
	public List getStructureObjectList(String xPathExpression) throws MXException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");		
	}
	
	/**
	 * Ignored for OslcRDFData
	 * 
	 * @param id
	 */
	public void setMessageID(String id)
	{

	}
		
	/**
	 * Always returns null
	 * 
	 * @return null
	 */
	public String getBuild()
	{
		return null;
	}

	public StructureObject getCurrentObject()
	{
		return this.currentRDFObject;
	}

	public String getCurrentAction()
	{
		// Always returns an empty string, whatever setAction stored.
		return "";
	}

	@Override
	public String toString() {
		if(rdfData==null){
			// Without RDF data, the raw bytes are decoded with the platform default charset.
			return new String(byteData);
		}
		
		return rdfData.toString();
	}

}
