/*
 * Wraps a parsed JSON payload, either one object or an array of objects, as structure data with a
 * cursor over its top-level objects. The constructor records the payload and calls breakData. That
 * call builds an OslcJSONStructureObject over the object at currentPosition and derives the action
 * from the message type, and each move method repeats this after changing the position. Child and
 * parent navigation replace the cursor wrapper with a new one that carries this instance's edit
 * and set-value modes. Element- and XPath-based members throw instead of working.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureObject;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcJSONStructureData extends OslcJSONStructureObject
{
    /**
     * Holds the whole payload as a JSONObject or JSONArray; getHierarchyObjectList replaces it
     * with a flattened array.
     */
    private JSONArtifact primaryJSONObject;
    /**
     * The top-level object at the cursor; for an array payload it follows currentPosition.
     */
    private JSONObject jsonData;
    /**
     * Rebuilt, not mutated, whenever the cursor moves or a child or parent becomes current.
     */
    private OslcJSONStructureObject currentJSONObject;
    private String action = null; 
    /**
     * Ensures breakData's one-time setup (primary name, patch flag) runs once; later calls only
     * reset the cursor.
     */
    private boolean isBroken = false;
    
	public OslcJSONStructureData(JSONArtifact data, String mosName,
			String path, UserInfo userInfo, String messageType, boolean leanJson ) throws MXException
	{
		super(data, mosName, path, messageType, userInfo, leanJson);
		// An array payload must hold at least one object, since element 0 is read here.
		if (data instanceof JSONArray){
		   jsonData = (JSONObject) ((JSONArray) data).get(0);
		}else{
		   jsonData = (JSONObject) data;
		}
		this.primaryJSONObject = data;
		this.leanJson = leanJson;
		// Running breakData here means the cursor wrapper and action exist as soon as construction
		// finishes.
		breakData();
		
	}

	public boolean isBroken()
	{
		return true;
	}

	/**
	 * Appends an empty object and points currentPosition at it, e.g. an array of size 3 gets a
	 * fourth element and position 3; jsonData and the wrapper are not rebuilt here. A
	 * single-object payload cannot grow and raises an application error.
	 */
	public void addObjectStructure() throws MXException
	{
		if (primaryJSONObject instanceof JSONArray){
		   JSONObject jo = new JSONObject();
		   ((JSONArray) primaryJSONObject).add(jo);
		   currentPosition = ((JSONArray) primaryJSONObject).size()-1;		   
		}else{		
		   throw new MXApplicationException("iface", "jsonnotsupported");
		}
	}

	/**
	 * With an array of size 3 at position 1, the position becomes 2 and the wrapper and action are
	 * rebuilt; at position 2 it returns false and nothing changes.
	 */
	public boolean moveToNextObjectStructure() throws MXException
	{
		if (primaryJSONObject instanceof JSONObject){
		      return false;
		}
		if ( currentPosition < ((JSONArray) primaryJSONObject).size()-1){
			currentPosition++;
			jsonData = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
			breakObjectStructure();
			return true;
		}
		return false;
	}

	/**
	 * With position 2 the cursor moves to 1 and rebuilds; at position 0 it returns false and keeps
	 * the current wrapper.
	 */
	public boolean moveToPrevObjectStructure() throws MXException
	{
		if (primaryJSONObject instanceof JSONObject){
		      return false;
		}
		if ( currentPosition > 0 ){
		    currentPosition--;
		    jsonData = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
		    breakObjectStructure();
			return true;
		}
		return false;
	}

	/**
	 * The early returns skip rebuilding when there is only one object or the cursor is already
	 * first; breakData, after its first run, just resets to 0 and rebuilds.
	 */
	public void moveToFirstObjectStruture() throws MXException
	{
		if (primaryJSONObject instanceof JSONObject){
		      return;
		}
		if ( currentPosition == 0 ){
			return;
		}
	    currentPosition = 0;
	    jsonData = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
	    breakData();
	    
	}

	/**
	 * After removal the cursor steps back one. Removing index 2 of 3 leaves position 1. When
	 * nothing precedes it, position becomes -1 and the wrapper is cleared, so a caller must move
	 * forward before using the current object.
	 */
	public void removeCurrentObjectStructure() throws MXException
	{
		if (primaryJSONObject instanceof JSONObject){
		      return;
		}
		((JSONArray) primaryJSONObject).remove(currentPosition);
		if ( !moveToPrevObjectStructure() ){
			currentPosition = -1;
			currentJSONObject = null;
		}
		
	}

	public void removeChildrenFromPrimaryObject() throws RemoteException, MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");

	}

	public Document getData()
	{
		return null;
	}

	public boolean hasDocument()
	{
		return false;
	}

	/**
	 * Serializes the payload on each call so later edits show; if serialization fails it logs and
	 * falls back to byteData.
	 */
	public byte[] getDataAsBytes()
	{
		if (this.primaryJSONObject != null) {
            try {
            	return this.primaryJSONObject.serialize(true).getBytes();
            }
            catch (Exception me) {
                if (integrationLogger.isErrorEnabled()) {
                    integrationLogger.error(me.getMessage(), me);
                }
            }
        }
        return this.byteData;
	}

	/**
	 * Once byteData is set it is returned unchanged, so later edits to the JSON are not reflected
	 * here.
	 */
	public byte[] getOriginalByteData()
	{
		if (this.byteData != null) {
            return this.byteData;
        }
        if (this.primaryJSONObject != null) {
            try {
                this.byteData = this.primaryJSONObject.serialize(true).getBytes();
            }
            catch (Exception me) {
                if (integrationLogger.isErrorEnabled()) {
                    integrationLogger.error(me.getMessage(), me);
                }
            }
        }
        return this.byteData;
	}

	public Object clone()
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	/**
	 * The first call fills primaryJSONObject from jsonData when absent, takes objectPath as the
	 * primary object name, and sets the patch flag only for the "Patch" message type.
	 */
	public void breakData() throws MXException
	{
		if ( isBroken ){
		    currentPosition = 0;
		    
			breakObjectStructure();
			return;
		}
		isBroken = true;
		if ( primaryJSONObject == null){
			primaryJSONObject = jsonData;
		}
		primaryObjectName = objectPath;
		if (messageType.equals("Patch")) {
            this.setIsPatch(true);
        }
		else {
            this.setIsPatch(false);
        }
		breakObjectStructure();
		
	}

	/**
	 * Maps the message type and the value getCurrentAction returns to an action. Merge keeps
	 * AddChange or Delete, else Change. Sync keeps AddChange, Add, Delete or Change, else the
	 * empty string. Create gives Add, Delete gives Delete, and Update gives Change; any other type
	 * leaves the previous action.
	 */
	public void breakObjectStructure() throws MXException
	{
		// jsonData is re-read from the array so the wrapper matches currentPosition.
		if (primaryJSONObject instanceof JSONArray){
		    jsonData = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
		}
		currentJSONObject = new OslcJSONStructureObject(jsonData, osName, objectPath, messageType, userInfo, leanJson);
		// The new wrapper does not inherit modes on its own, so they are copied over each time.
		currentJSONObject.setEditMode(editMode);
		currentJSONObject.setSetValueMode(setValueMode);
		if ( messageType.equals("Merge") ){
			if ( "AddChange".equals(getCurrentAction()) ){
				setAction("AddChange");
			}else{
			   if ( "Delete".equals(getCurrentAction()) ){
				   setAction("Delete");
			   }else{
			       setAction("Change");
			   }
		    }	
		}else{
		    if ( messageType.equals("Sync") ){
		    	if ( "AddChange".equals(getCurrentAction()) ){
					setAction("AddChange");
				}else{
				   if ( "Add".equals(getCurrentAction()) ){
					   setAction("Add");
				   }else{
					   if ( "Delete".equals(getCurrentAction()) ){
						   setAction("Delete");
					   }else{
						   if ( "Change".equals(getCurrentAction()) ){
						       setAction("Change");
						   }else{
							   setAction("");
						   }
					   }
				   }			   
				}				
			}else{
			   if ( messageType.equals("Create") ){
				  setAction("Add");
			   }else{
				  if ( messageType.equals("Delete") ){
				     setAction("Delete");
				  }else{
				  	 if ( messageType.equals("Update") ){
				  		 setAction("Change");
				  	 }
				  }
			   }
			}
		}
	}

	public StructureObject setMicData(Element data)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	/**
	 * Adds an empty object to the named child array of the current object, creating the array
	 * under the lowercased name when getChildrenData finds none. With setAsCurrent the new child
	 * becomes the cursor with path parent plus "/" plus name, e.g. "PO" and "POLINE" give
	 * "PO/POLINE". It records the parent data and path so setParentAsCurrent can climb back.
	 */
	public void createChildrenData(String name, boolean setAsCurrent){
		List ja = currentJSONObject.getChildrenData(name);
		if ( ja == null ){
		    ja = new JSONArray();
		    currentJSONObject.getCurrentJSONData().put(name.toLowerCase(), ja);
		}
		JSONObject jo = new JSONObject();
		ja.add(jo);		
		JSONObject currentData = currentJSONObject.getCurrentJSONData();
		String currentPath = currentJSONObject.getObjectPath();
		if ( setAsCurrent ){
			currentJSONObject = new OslcJSONStructureObject(jo, osName, currentPath +"/"+ name, messageType, userInfo, leanJson);
			currentJSONObject.setParentJSONData(currentData, currentPath);
			currentJSONObject.setEditMode(editMode);
			currentJSONObject.setSetValueMode(setValueMode);
		}		
	}
	
	/**
	 * Returns false when the current wrapper recorded no parent data, as at the top level. The
	 * rebuilt parent wrapper is given no parent data here.
	 */
	public boolean setParentAsCurrent()	{
	    JSONObject parent = currentJSONObject.getParentJSONData();
	    if ( parent == null ){
	    	return false;
	    }
	    currentJSONObject = new OslcJSONStructureObject(parent, osName, currentJSONObject.getParentPath(), messageType, userInfo, leanJson);
	    currentJSONObject.setEditMode(editMode);
	    currentJSONObject.setSetValueMode(setValueMode);
	    return true;
	}
	
	/**
	 * An array payload is returned itself, so changes to the list change the payload; a single
	 * object is wrapped in a new one-element list.
	 */
	public List getPrimaryObjectList()
	{
		if (primaryJSONObject instanceof JSONArray){
		    return (JSONArray) primaryJSONObject;
		}
		ArrayList<JSONObject> objectList = new ArrayList<JSONObject>();
		objectList.add((JSONObject) primaryJSONObject);
		return objectList;
	}
	
	/**
	 * Marks jsonData with "top" = "1", then flattens each top-level object and its nested objects
	 * under the primary object name, depth first with parents before children. The flat array
	 * becomes the new payload. For example, an object holding two nested objects of the same name
	 * yields three entries.
	 */
	public List getHierarchyObjectList()
	{
		jsonData.put("top", "1");
	    JSONArray objectList = new JSONArray();
	    if (primaryJSONObject instanceof JSONObject){
		    processHierarchy((JSONObject) primaryJSONObject, objectList);
		}else{
			JSONArray ja = (JSONArray) primaryJSONObject;
			for ( int l = 0; l < ja.size(); l++ ){
				JSONObject main = (JSONObject) ja.get(l);
				processHierarchy(main, objectList);
			}
		}
	    primaryJSONObject = objectList;
		return objectList;
	}

	public int getSize()
	{
		if (primaryJSONObject instanceof JSONArray){
		    return ((JSONArray) primaryJSONObject).size();
		}
		return 1;
	}

	/**
	 * True only for arrays of two or more objects; a single object or a one-element array gives
	 * false.
	 */
	public boolean isMultiObjectStructure()
	{
		if (primaryJSONObject instanceof JSONArray){
		    return ((JSONArray) primaryJSONObject).size() > 1;
		}
		return false;
	}

	public String getPrimaryObjectName()
	{
		return primaryObjectName;
	}

	/**
	 * Uses the user's language code when a user is set, else the BASELANGUAGE setting; a
	 * RemoteException becomes an application error.
	 */
	public String getLanguage() throws MXException
	{
		try 
		{
			return userInfo != null ? userInfo.getLangCode() : MicUtil.getMaxVar("BASELANGUAGE");
		}
		catch (RemoteException re) 
		{
			throw new MXApplicationException("system", "unknownobject", re);
		}
	}

	public String getTransLanguage() throws MXException
	{
		return getLanguage();
	}

	public Element getPrimaryObject()
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	/**
	 * Builds a fresh wrapper for the object at the cursor without replacing currentJSONObject,
	 * unlike setAsCurrent().
	 */
	public Object getPrimaryObjectAsObject() throws MXException
	{
		JSONObject jo = null;
		if (primaryJSONObject instanceof JSONArray){
		    jo = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
		}else{
			jo = (JSONObject) primaryJSONObject;
		}
		return new OslcJSONStructureObject(jo, osName, objectPath, messageType, userInfo, leanJson);
	}

	/**
	 * pos indexes an array payload; for a single object it is ignored.
	 */
	public StructureObject getStructureObject(int pos)
	{
		JSONObject jo = null;
		if (primaryJSONObject instanceof JSONArray){
		    jo = (JSONObject) ((JSONArray) primaryJSONObject).get(pos);
		}else{
			jo = (JSONObject) primaryJSONObject;
		}
		return new OslcJSONStructureObject(jo, osName, objectPath, messageType, userInfo, leanJson);		
	}
	
	public String getAction()
	{
		return action;
	}

	/**
	 * Null, empty or whitespace-only all count as no action, which covers the empty string a Sync
	 * message can set.
	 */
	public boolean isActionNull()
	{
		if ( getAction() == null || getAction().trim().length() == 0 ){
            return true;
        }
		return false;
	}

	public String getMessageID()
	{
		return "";
	}

	public void removeCurrentData()
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public void setPrimaryObject(Element h)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());

	}

	public void setPrimaryObject(String name)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public void setCurrentPosition(int pos)
	{
		this.currentPosition = pos;
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}

	public String getRootName()
	{
		return osName;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setActionNull()
	{
		this.action = null;
	}

	public void setChildrenData(List<Element> l)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public StructureObject setAsCurrent(Element data)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	/**
	 * data must be an OslcJSONStructureObject or the cast fails. Its JSON data, path and message
	 * type go into a new wrapper that gets this instance's user and modes.
	 */
	public StructureObject setAsCurrent(Object data)
	{
		OslcJSONStructureObject obj = (OslcJSONStructureObject) data;
		currentJSONObject = new OslcJSONStructureObject(obj.getCurrentJSONData(), osName, obj.getObjectPath(), obj.messageType, userInfo, leanJson);
		currentJSONObject.setEditMode(editMode);
		currentJSONObject.setSetValueMode(setValueMode);
		return currentJSONObject;
	}

	public void setAsCurrent(List data, int i)
	{
		throw new RuntimeException( new MXSystemException("iface", "jsonnotsupported").getMessage());

	}

	/**
	 * Resets the cursor wrapper to the top-level object at currentPosition, at the root path,
	 * dropping any child or parent navigation.
	 */
	public StructureObject setAsCurrent()
	{
		JSONObject jo = null;
		if (primaryJSONObject instanceof JSONArray){
		    jo = (JSONObject) ((JSONArray) primaryJSONObject).get(currentPosition);
		}else{
			jo = (JSONObject) primaryJSONObject;
		}
		currentJSONObject = new OslcJSONStructureObject(jo, osName, objectPath, messageType, userInfo, leanJson);
		currentJSONObject.setEditMode(editMode);
		currentJSONObject.setSetValueMode(setValueMode);
		return currentJSONObject;
	}

	public StructureObject setAsCurrent(String xPathExpression) throws MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public StructureObject getStructureObject(String xPathExpression) throws MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public String getXPathData(String xPathExpression)throws MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public List getStructureObjectList(String xPathExpression)throws MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public void setMessageID(String id)
	{
	}

	public String getBuild()
	{
		return null;
	}

	public StructureObject getCurrentObject()
	{
		return currentJSONObject;
	}

	public OslcRequest getJsonRequest()
	{
		return jsonRequest;
	}

    /**
     * Returns null unless edit mode is on and the current object has a local reference. The
     * reference is resolved against the root structure name and the request to find the record.
     */
    public MboRemote getMboFromMemory() throws RemoteException, MXException
    {

        if(!isEditMode())
            return null;

        String localRef = getCurrentObject().getLocalRef();
        if(localRef == null)
            return null;

        OslcRequest req = getJsonRequest();
        LocalURIResolver lur = new LocalURIResolver();
        LocalURIResolver.ResolvedResource rr = lur.resolvePath(osName, localRef, req);

        return rr.getMbo();
    }
 
	/**
	 * Edit and set-value modes come from the request only for lean JSON. The save flag follows the
	 * request's submit-session setting when edit mode is on; other cases only store the request.
	 */
	public void setJsonRequest(OslcRequest jsonRequest) throws MXException
	{
		this.jsonRequest = jsonRequest;
		if ( leanJson && jsonRequest != null ){
			editMode = jsonRequest.isEditMode();
			setValueMode = jsonRequest.isSetValueMode();
			if (editMode)
	          this.saveEditMode = getJsonRequest().isSubmitSession();
	     }else{
		     return;
	     }
		
	}
	
	/**
	 * Serializes the current top-level object; with no jsonData it returns byteData as text, and
	 * on a serialization error it returns null.
	 */
	public String toString()
	{
		 if (this.jsonData == null) {
	            return new String(this.byteData);
	      }
	    try {
	    	return jsonData.serialize(true);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	// Flattens nested objects of the primary object name into a single list
	private void processHierarchy(JSONObject jo, JSONArray objectList){
		// Removing the child key leaves each flattened entry without its nested copies. A child
		// may be one object or an array of objects, and any other value is removed without being
		// added.
		objectList.add(jo);
		Object child = jo.remove(primaryObjectName.toLowerCase());
		if ( child == null ){
			return;
		}
		if ( child instanceof JSONObject){
			processHierarchy((JSONObject) child, objectList);
		}else if ( child instanceof JSONArray ){
			JSONArray ja = (JSONArray) child;
			for ( int i = 0; i < ja.size(); i++ ){
				JSONObject joi = (JSONObject) ja.get(i);
				processHierarchy(joi, objectList );
			}
		}		
	}
}
