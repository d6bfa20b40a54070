/*
 * Handles a parent-object-name field on a mapping detail row, drawing both its choices and its
 * check from the other rows of the same set. getAllowedTableList maps each sibling's objectid to
 * its objectname, and getList turns that map into TABLECOLUMN rows. Picking one copies objectid
 * into parentobjid and the name into parentobjname through the lookup key map. initValue shows the
 * name of the stored parent. action links the row to the matching sibling and builds its
 * hierarchypath under that sibling's path. validate refuses any change once the row is saved.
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

public class FldJSONParentObjName extends MAXTableDomain
{
    public FldJSONParentObjName(MboValue mv)
    {
        super(mv);
        setRelationship("TABLECOLUMN", "1=1");
        
        // Target and source lists are paired by position: parentobjid takes objectid and
        // parentobjname takes tbname.
        String t[] =
        { "parentobjid", "parentobjname" };
        String s[] = { "objectid", "tbname" };

        setLookupKeyMapInOrder(t, s);
    }

    @Override
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboRemote thisMbo = getMboValue().getMbo();
        if(!thisMbo.isNull("parentobjid")){
            MboSetRemote msr = null;
            try
            {
                msr = MXServer.getMXServer().getMboSet("JSONMAPDETAIL", thisMbo.getUserInfo());
                // Finds the parent row in JSONMAPDETAIL: same intobjectname, with objectid equal
                // to this row's parentobjid, both bound as typed parameters.
                SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo()," intobjectname =:1 and objectid=:2");
                sqf.setObject(1,"JSONMAPDETAIL","INTOBJECTNAME", thisMbo.getString("intobjectname"));
                sqf.setObject(2,"JSONMAPDETAIL","PARENTOBJID", thisMbo.getString("parentobjid"));
                String sql = sqf.format();
                
                msr.setWhere(sql);
                msr.reset();
                // When no parent row is found, the field keeps the value set by super.initValue.
                if(msr.isEmpty())
                  return;
                
                MboRemote intObjDet = msr.getMbo(0);
                if(intObjDet==null)
                    return;
                
                // Only the first matching row is used.
                getMboValue().setValue(intObjDet.getString("objectname"), 11L);   
            }
            finally
            {
               // Runs on every path, including the early returns, so the temporary set is closed
               // each time.
               if(msr!=null) 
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

        // hierarchypath is reset to the row's own objectname before a parent is searched. With a
        // parent path of "PO" and objectname "POLINE", the result is "PO/POLINE".
        thisMbo.setValue("hierarchypath", thisMbo.getString("objectname"), 11L);
        thisMbo.setValueNull("relation", NOVALIDATION_AND_NOACCESSCHECK);

        if (!getMboValue().isNull())
        {
            String parentobjName = getMboValue().getString();
            MboSetRemote structDetailSet = thisMbo.getThisMboSet();
            int count = structDetailSet.count();
            int temp = 0;
            // The first other row whose objectname equals the new value, ignoring case, supplies
            // parentobjid and the path prefix. If none matches, parentobjid is unchanged and
            // hierarchypath stays the bare objectname.
            for (int i = 0; i < count; i++)
            {

                MboRemote maxStructMbo = structDetailSet.getMbo(i);
                if (thisMbo != maxStructMbo)
                {
                    String objName = maxStructMbo.getString("objectname");
                    // Both branches of this test make the same update, so the outcome does not
                    // depend on whether parentobjid is already set.
                    if (thisMbo.isNull("parentobjid"))
                    {
                        if (parentobjName.equalsIgnoreCase(objName))
                        {
                            thisMbo.setValue("parentobjid", maxStructMbo.getInt("objectid"), 11L);
                            thisMbo.setValue("hierarchypath",
                                    maxStructMbo.getString("hierarchypath") + "/" + thisMbo.getString("hierarchypath"), NOACCESSCHECK);
                            return;
                        }
                    }
                    else
                    {
                        if (parentobjName.equalsIgnoreCase(objName))
                        {
                            thisMbo.setValue("parentobjid", maxStructMbo.getInt("objectid"), 11L);
                            thisMbo.setValue("hierarchypath",
                                    maxStructMbo.getString("hierarchypath") + "/" + thisMbo.getString("hierarchypath"), NOACCESSCHECK);
                            return;
                        }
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
        // Keyed by objectid, so two rows with one id keep only the later name. The current row is
        // left out, so a row cannot be offered as its own parent.
        Map<String, String> tbMap = new HashMap<String, String>();

        MboRemote currMbo = getMboValue().getMbo();
        MboSetRemote structDetailSet = currMbo.getThisMboSet();
        int count = structDetailSet.count();
        for (int i = 0; i < count; i++)
        {
            MboRemote maxStructMbo = structDetailSet.getMbo(i);

            if (currMbo != maxStructMbo)
            {
                String tbname = maxStructMbo.getString("objectname");
                String objId = maxStructMbo.getString("objectid");
                tbMap.put(objId, tbname);
            }
        }
        return tbMap;
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // Checked before the null test, so once the row is saved even clearing the value is
        // refused.
        if (!getMboValue().getMbo().toBeAdded())
        {
            throw new MXApplicationException("iface", "cant_change_prntmbo_aftersave");
        }

        if (getMboValue().isNull())
        {
            return;
        }

        String parentTbname = getMboValue().getString();
        Map tableMap = getAllowedTableList();
        // containsValue compares with equals, so the name must match a sibling's objectname
        // exactly in case, unlike the case-insensitive match in action.
        if (!tableMap.containsValue(parentTbname))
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

        Iterator<String> itr = tableMap.keySet().iterator();

        // Rows follow HashMap iteration order, not the order of the sibling set.
        while (itr.hasNext())
        {
            String ObjId = itr.next();
            String tbname = tableMap.get(ObjId);
            MboRemote tableMbo = parentObjNameSet.addAtEnd();
            tableMbo.setValue("objectid", ObjId, 11L);
            tableMbo.setValue("tbname", tbname, 11L);

        }
        return parentObjNameSet;
    }

}
