package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * JSONMappingPropValues Mbo Class definition.
 * <p>
 * This class represents the JSONMappingPropValues.
 */
public class JSONMappingPropValues extends Mbo {

    /**
     * Creates an instance of JSONMappingPropValues based on the parent mbo set.
     * 
     * @param ms
     *            the parent mbo set
     * @throws MXException
     * @throws RemoteException
     */
    public JSONMappingPropValues(MboSet ms) throws MXException, RemoteException {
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
    }

    @Override
    public void add() throws MXException, RemoteException {
        // set the attribute values, as coming from the parent of this object
        MboRemote owner = getOwner();
        if (owner == null) {
            return;
        }
        setValue("mapname", owner.getString("mapname"), 11L);
        setValue("objectid", owner.getString("objectid"), 11L);
        setValue("processorder", owner.getString("processorder"), 11L);
        setValue("propertyname", owner.getString("propertyname"), 11L);
        setValue("attributename", owner.getString("attributename"), 11L);
        setValue("processorder", owner.getString("processorder"), 11L);
        setValue("propsequence", owner.getString("propsequence"), 11L);

        // sequence value (to maintain a unique key for every record in child
        // table)
        setValue("propvaluesequence", (int) getThisMboSet().max("propvaluesequence") + 1, 11L);
    }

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

}
