/*
 * Handles a parent-hierarchy-path field on a mapping detail row, using the sibling rows'
 * hierarchypath values as both the choices and the allowed set. Picking a list row copies objectid
 * into parentobjid and hierarchypath into parentpath. initValue shows the stored parent's full
 * hierarchypath. action moves the row's own hierarchypath under the chosen parent: it first
 * removes the previous parent's prefix, then prepends the new one. validate refuses any change
 * once the row is saved and requires the value to be one of the siblings' paths.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONParentObjectPath extends MAXTableDomain
{
    public FldJSONParentObjectPath(MboValue mv)
    {
        super(mv);
        setRelationship("TABLECOLUMN", "1=1");

        // Paired by position: parentobjid takes objectid and parentpath takes hierarchypath.
        String t[] =
        { "parentobjid", "parentpath" };
        String s[] = { "objectid", "hierarchypath" };

        setLookupKeyMapInOrder(t, s);
    }

    @Override
    public void initValue() throws MXException, java.rmi.RemoteException
    {
        super.initValue();
        MboRemote thisMbo = getMboValue().getMbo();
        if (!thisMbo.isNull("parentobjid"))
        {
            MboSetRemote msr = null;
            try
            {
                msr = MXServer.getMXServer().getMboSet("JSONMAPDETAIL", thisMbo.getUserInfo());
                // Same parent lookup as the name field: same intobjectname, with objectid equal to
                // the stored parentobjid.
                SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(), " intobjectname =:1 and objectid=:2");
                sqf.setObject(1, "JSONMAPDETAIL", "INTOBJECTNAME", thisMbo.getString("intobjectname"));
                sqf.setObject(2, "JSONMAPDETAIL", "PARENTOBJID", thisMbo.getString("parentobjid"));
                String sql = sqf.format();

                msr.setWhere(sql);
                msr.reset();
                if (msr.isEmpty())
                    return;

                MboRemote intObjDet = msr.getMbo(0);
                if (intObjDet == null)
                    return;

                // Shows the parent's hierarchypath rather than its object name; only the first
                // match is used, and finally closes the set on every path.
                getMboValue().setValue(intObjDet.getString("hierarchypath"), 11L);
            }
            finally
            {
                if (msr != null)
                {
                    msr.close();
                }
            }
        }
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        super.initValue();

        Mbo thisMbo = getMboValue().getMbo();
        // relation is cleared whether the parent is being set or removed.
        thisMbo.setValueNull("relation", NOVALIDATION_AND_NOACCESSCHECK);

        if (!getMboValue().isNull())
        {
            String parentHierPath = getMboValue().getString();
            String ownPath = thisMbo.getString("hierarchypath");
            // With no previous value, prevParent is empty and no prefix is removed.
            String prevParent = getMboValue().getPreviousValue() == null ? "" : getMboValue().getPreviousValue().asString();
            // When the row's path equals the old parent path exactly, nothing of its own remains,
            // and the new path becomes just the new parent's path.
            if (prevParent.length() > 0 && ownPath.equalsIgnoreCase(prevParent))
            {
                ownPath = "";
            }
            else if (prevParent.length() > 0 && ownPath.regionMatches(true, 0, prevParent + "/", 0, prevParent.length() + 1))
            {
                ownPath = ownPath.substring(prevParent.length() + 1);
            }
            MboSetRemote structDetailSet = thisMbo.getThisMboSet();
            int count = structDetailSet.count();
            for (int i = 0; i < count; i++)
            {

                MboRemote maxStructMbo = structDetailSet.getMbo(i);
                if (thisMbo != maxStructMbo)
                {
                    String hiearPath = maxStructMbo.getString("hierarchypath");
                    // The first other row whose hierarchypath equals the new value, ignoring case,
                    // becomes the parent. For example, parent "WO" and ownPath "POLINE" give
                    // "WO/POLINE". If no row matches, the row's path and parentobjid are left
                    // unchanged.
                    if (parentHierPath.equalsIgnoreCase(hiearPath))
                    {
                        thisMbo.setValue("parentobjid", maxStructMbo.getInt("objectid"), 11L);
                        if (ownPath.length() == 0)
                        {
                            thisMbo.setValue("hierarchypath", hiearPath, NOACCESSCHECK);
                            return;
                        }
                        thisMbo.setValue("hierarchypath", hiearPath + "/" + ownPath, NOACCESSCHECK);
                        return;
                    }
                }
            }
        }
        else
        {
            // reset parentobject id here if parnetmboname is set as null
            thisMbo.setValueNull("parentobjid", 11L);
        }
    }

    /**
     * fetch allowed list of tables
     * */
    private Map<String, String> getAllowedTableList() throws MXException, RemoteException
    {
        Map<String, String> tbMap = new HashMap<String, String>();

        // The map is keyed by objectid and leaves out the current row; a repeated id keeps the
        // later path.
        MboRemote currMbo = getMboValue().getMbo();
        MboSetRemote structDetailSet = currMbo.getThisMboSet();
        int count = structDetailSet.count();
        for (int i = 0; i < count; i++)
        {
            MboRemote maxStructMbo = structDetailSet.getMbo(i);

            if (currMbo != maxStructMbo)
            {
                String hierPath = maxStructMbo.getString("hierarchypath");
                String objId = maxStructMbo.getString("objectid");
                tbMap.put(objId, hierPath);
            }
        }
        return tbMap;
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // Checked before the null test, so a saved row cannot change or clear its parent path.
        if (!getMboValue().getMbo().toBeAdded())
        {
            throw new MXApplicationException("iface", "cant_change_prntmbo_aftersave");
        }

        if (getMboValue().isNull())
        {
            return;
        }

        String parentHierPath = getMboValue().getString();
        Map tableMap = getAllowedTableList();
        // The match is exact in case, whereas action matches ignoring case.
        if (!tableMap.containsValue(parentHierPath))
        {
            String params[] =
            { getMboValue().getMboValueInfo().getTitle() };
            throw new MXApplicationException("iface", "InvalidTableMosDetail", params);
        }
    }

    @Override
    public boolean hasList()
    {
        return true;
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote parentObjNameSet = service.getMboSet("TABLECOLUMN", getMboValue().getMbo().getUserInfo());

        Map<String, String> tableMap = getAllowedTableList();

        // One TABLECOLUMN row is added per sibling, in HashMap iteration order.
        Iterator<String> itr = tableMap.keySet().iterator();

        while (itr.hasNext())
        {
            String ObjId = itr.next();
            String hierPath = tableMap.get(ObjId);
            MboRemote tableMbo = parentObjNameSet.addAtEnd();
            tableMbo.setValue("objectid", ObjId, 11L);
            tableMbo.setValue("hierarchypath", hierPath, 11L);
        }
        return parentObjNameSet;
    }

}
