/*
 * A detail row of a JSON mapping: one JSON object, identified by relproppath, that maps to the
 * object named in objectname. On load it locks its identifying fields and looks up the matching
 * JSONObjectInfo in its owner JSONMapping's parsed resource. On add it inherits mapname, and
 * intobjectname for Object Structure maps, and takes the next processorder. When a new row is
 * validated, required fields are enforced and, for Business Object maps, hierarchypath is
 * defaulted and objectid assigned. Delete, undelete and copy cascade to JSONMAPPROPS.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * JSONMappingDetail Mbo Class definition.
 * <p>
 * This class represents the JSON Mapping Detail.
 */
public class JSONMappingDetail extends Mbo {

    /**
     * Stays null for new rows, for rows without an owner, when the owner has no parsed resource,
     * or when no node's path equals relproppath.
     */
    JSONObjectInfo objectInfo = null;

    /**
     * Creates an instance of JSONMappingDetail based on the parent mbo set.
     * 
     * @param ms
     *            the parent mbo set
     * @throws MXException
     * @throws RemoteException
     */
    public JSONMappingDetail(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Initialize the Mbo.
     * 
     * @throws MXException
     * @see psdi.mbo.Mbo#init()
     */
    @Override
    public void init() throws MXException {
        super.init();
        if (toBeAdded()) {
            return;
        }
        try {
            setFieldFlag("objectname", MboConstants.READONLY, true);
            setFieldFlag("intobjectname", MboConstants.READONLY, true);
            setFieldFlag("relproppath", MboConstants.READONLY, true);
            setFieldFlag("hierarchypath", MboConstants.READONLY, true);

            // The owner is cast to JSONMapping. Any other owner type fails the cast, and the catch
            // below reports that as cannot_initialise_structure.
            if (this.getOwner() == null) {
                return;
            }
            JSONResourceInfo resourceInfo = ((JSONMapping) this.getOwner()).getResourceInfo();
            // The owner's resource info is null when its jsondata is empty or its analysis was
            // skipped, so objectInfo stays null as well.
            if (resourceInfo == null) {
                return;
            }
            // The search starts at the root object of the parsed JSON and matches on the stored
            // relproppath.
            objectInfo = findObjectInfo(resourceInfo.getRootObject(), getString("relproppath"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new MXApplicationException("iface", "cannot_initialise_structure");
        }

    }

    @Override
    public void add() throws MXException, RemoteException {
        // set the attribute values, as coming from the parent of this object
        MboRemote owner = getOwner();
        if (owner == null) {
            return;
        }
        // Set attributes from owner
        // set parent attribs
        setValue("mapname", owner.getString("mapname"), 11L);

        // set the intobjectname, incase of "Object Structure".
        if (owner.getString("maptype").equals("Object Structure")) {
            setValue("intobjectname", owner.getString("intobjectname"), 11L);
        }

        // set the processorder of this java json map detail object
        setValue("processorder", (int) getThisMboSet().max("processorder") + 1, 11L);
    }

    @Override
    public void appValidate() throws MXException, RemoteException {
        // Only rows still to be added are checked. Existing rows pass unchanged.
        if (!toBeAdded()) {
            return;
        }
        MboRemote owner = getOwner();
        if (owner == null) {
            return;
        }
        if (isNull("objectname")) {
            String[] params = { getMboValueInfoStatic("objectname").getTitle() };
            throw new MXApplicationException("oslc", "missingrequired", params);
        }
        if (isNull("relproppath")) {
            String[] params = { getMboValueInfoStatic("relproppath").getTitle() };
            throw new MXApplicationException("oslc", "missingrequired", params);
        }

        // Example for Business Object maps: a new row with objectname ASSET and no hierarchypath
        // gets hierarchypath ASSET. It then takes the objectid that generateObjectId finds for
        // that path.
        if (owner.getString("maptype").equals("Business Object")) {
            // if hierarchy path is empty, default it to the object name, else
            // leave it
            if (isNull("hierarchypath")) {
                setValue("hierarchypath", getString("objectname"), 11L);
            }
            setValue("objectid", generateObjectId());
        }
    }

    public JSONObjectInfo getObjectInfo() {
        return objectInfo;
    }

    public void setObjectInfo(JSONObjectInfo objectInfo) {
        this.objectInfo = objectInfo;
    }

    /**
     * A depth-first, pre-order search that returns the first node whose getHPath equals hpath, or
     * null. Siblings are visited in the key order of the children map, and the starting node must
     * not be null.
     */
    public JSONObjectInfo findObjectInfo(JSONObjectInfo objectInfo, String hpath) throws MXException, RemoteException {
        if (objectInfo.getHPath().equals(hpath)) {
            return objectInfo;
        }
        Map<String, JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();
        if (childrenMap != null) {
            for (String key : childrenMap.keySet()) {
                JSONObjectInfo child = childrenMap.get(key);
                JSONObjectInfo returnInfo = findObjectInfo(child, hpath);
                if (returnInfo != null) {
                    return returnInfo;
                }
            }
        }
        return null;
    }

    /**
     * Rows that share a hierarchypath share an objectid. Otherwise the result is one more than the
     * largest objectid among the other rows. Example: others are A with id 1 and A/b with id 2; a
     * row with path A/b gets 2, A/c gets 3, and a row alone in the set gets 1.
     */
    private int generateObjectId() throws MXException, RemoteException {
        MboSetRemote thisSet = getThisMboSet();
        int maxObjectId = 0;
        MboRemote mbo = null;
        for (int j = 0; (mbo = thisSet.getMbo(j)) != null; j++) {
            // This row itself is skipped by reference identity, so its own objectid never feeds
            // the maximum.
            if (mbo == this) {
                continue;
            }
            if (this.getString("hierarchypath").equals(mbo.getString("hierarchypath"))) {
                return mbo.getInt("objectid");
            }
            int objectid = mbo.getInt("objectid");
            if (maxObjectId < objectid) {
                maxObjectId = objectid;
            }
        }
        return (maxObjectId + 1);
    }

    /**
     * Deletion is refused for the row with processorder 1. It is also refused for any row whose
     * objectid another row holds as parentobjid, or whose relproppath another row holds as
     * parentproppath.
     */
    @Override
    public void canDelete() throws MXException, RemoteException {
        // cannot delete the first object, or an object that another object
        // refers to as its parent
        if (this.getInt("processorder") == 1) {
            String[] params = { getString("relproppath") };
            throw new MXApplicationException("fdmbo", "cannotdeleteobject", params);
        }

        MboSetRemote thisSet = getThisMboSet();
        MboRemote mbo = null;
        for (int j = 0; (mbo = thisSet.getMbo(j)) != null; j++) {
            if (mbo == this) {
                continue;
            }
            if (this.getInt("objectid") == mbo.getInt("parentobjid")) {
                // The error names the referencing row's object, not the row being deleted.
                String[] params = { mbo.getString("objectname") };
                throw new MXApplicationException("fdmbo", "cannotdeleteobject", params);
            }
            if (this.getString("relproppath").equals(mbo.getString("parentproppath"))) {
                String[] params = { mbo.getString("parentproppath") };
                throw new MXApplicationException("fdmbo", "cannotdeleteobject", params);
            }
        }
    }

    /**
     * As JSON mapping detail is getting deleted, its JSON mapping properties
     * also get deleted.
     * 
     * @param accessModifier
     * @throws MXException
     * @throws RemoteException
     * @see psdi.mbo.Mbo#delete(long)
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        // The row is marked deleted first, then all of its properties are marked deleted without
        // access checks. Undelete reverses both steps.
        super.delete(accessModifier);
        getMboSet("JSONMAPPROPS").deleteAll(MboConstants.NOACCESSCHECK);
    }

    /**
     * In case of un-deletion, the properties are also marked for un-deletion.
     * 
     * @throws MXException
     * @throws RemoteException
     * @see psdi.mbo.Mbo#undelete()
     */
    @Override
    public void undelete() throws MXException, RemoteException {
        super.undelete();
        getMboSet("JSONMAPPROPS").undeleteAll();
    }

    /**
     * The list is separate from JSONMapping's but holds the same upper-case MAPNAME entry, so
     * copied detail rows do not keep the source map's name.
     */
    private static List<String> skipFieldCopy = new ArrayList<String>();
    static {
        skipFieldCopy.add("MAPNAME");
    }

    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
        if (skipFieldCopy.contains(mvi.getName())) {
            return true;
        }
        return false;
    }

    @Override
    public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException {
        // super.copy drops MAPNAME through skipCopyField. The properties of this row are then
        // copied into the new row's JSONMAPPROPS set, and that step is skipped when there are
        // none.
        MboRemote newJSONMapDetailRemote = super.copy(mboset);
        MboSetRemote mapPropsSetRemote = getMboSet("JSONMAPPROPS");
        MboSetRemote newMapPropsSetRemote = newJSONMapDetailRemote.getMboSet("JSONMAPPROPS");
        if (mapPropsSetRemote.isEmpty() == false)
            mapPropsSetRemote.copy(newMapPropsSetRemote);
        return newJSONMapDetailRemote;
    }
}
