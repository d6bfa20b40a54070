package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class implements the valdation on the mbo value propertyname. It will
 * validate whether the property is supported for a specific object.
 * 
 */
public class FldJSONPropertyName extends MAXTableDomain
{
    /**
     * Set only by a pick from the lookup. validate uses it to tell a pick from a typed value and
     * then clears it.
     */
    private MboRemote lookupMbo = null;

    public FldJSONPropertyName(MboValue mbv) throws MXException
    {
        super(mbv);

        // sets MboSet from where the records will populate in dialog, with an
        // empty where clause
        setRelationship("JSONMAPPINGOBJECTS", "");

        // Set the MboValue that fetches the data from the populated record,
        // i.e. set the filter and target attributes from related MboSet
        setLookupKeyMapInOrder(new String[]
        { getMboValue().getName() }, new String[]
        { "propertyname" });
    }

    @Override
    public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
    {
        lookupMbo = sourceMbo;
        super.setValueFromLookup(sourceMbo);
    }

    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        String propName = getMboValue().getString();
        // A typed value, not picked from the lookup, is accepted without any check unless the
        // mapping direction is Outbound.
        if (lookupMbo == null && !thisMbo.getOwner().getOwner().getString("direction").equals("Outbound"))
        {
            return;
        }

        // The owning detail row supplies the object being mapped. Without it, any name passes.
        JSONObjectInfo objectInfo = ((JSONMappingDetail) thisMbo.getOwner()).getObjectInfo();

        if (objectInfo == null)
        {
            return;
        }

        String newPropName = propName;

        // A leading "$." is ignored for the lookup. For example, "$.name" is looked up as "NAME".
        if (propName.startsWith("$."))
        {
            newPropName = propName.substring(2);
        }

        // The property map is keyed in upper case, but the match below also needs the exact case
        // of the name.
        JSONPropertyInfo propInfo = objectInfo.getPropertyMap().get(newPropName.toUpperCase());

        // The && binds first. A name passes if it is a known property in exact case, or if the
        // mapping direction is not Outbound.
        if (propInfo != null && propInfo.getName().equals(newPropName)
                || !thisMbo.getOwner().getOwner().getString("direction").equals("Outbound"))
        {
            if (thisMbo.getOwner().getOwner().getString("direction").equals("Inbound"))
            {
                // Append the pproperty if one property is already there in the
                // field.
                if (lookupMbo != null)
                {
                    // For Inbound, a pick is appended to the previous value instead of replacing
                    // it. For example, "A" followed by a pick of "B" gives "AB". The first pick
                    // stays as it is.
                    if (!getMboValue().getPreviousValue().isNull())
                    {
                        thisMbo.setValue(getMboValue().getName(),
                                getMboValue().getPreviousValue().asString() + lookupMbo.getString("propertyname"), 11L);
                    }
                    // Cleared so the next validate does not treat a typed value as a pick.
                    lookupMbo = null;
                    return;
                }

                if (!getMboValue().getPreviousValue().isNull())
                {
                    thisMbo.setValue(getMboValue().getName(), getMboValue().getPreviousValue().asString() + propName, 11L);
                }
            }
            else
            {
                // Any other direction reaching here passed the name check, and the property's type
                // is copied to the row.
                thisMbo.setValue("type", propInfo.getMaxType(propInfo.getType()), NOACCESSCHECK);
            }
        }
        else
        {
            String[] params =
            { propName, thisMbo.getString("propertyname") };
            throw new MXApplicationException("system", "norelationship", params);
        }
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MappingObjectsNPSet npSet = (MappingObjectsNPSet) service.getMboSet("JSONMAPPINGOBJECTS",
                getMboValue().getMbo().getUserInfo());

        JSONObjectInfo objectInfo = ((JSONMappingDetail) thisMbo.getOwner()).getObjectInfo();

        if (objectInfo == null)
        {
            return npSet;
        }

        String direction = thisMbo.getOwner().getOwner().getString("direction");

        // The constants below are offered only for Inbound mappings.
        npSet.fillProperties(objectInfo, null, direction);

        // allow to define constant.
        if (direction.equals("Inbound"))
        {
            MboRemote relationMbo = npSet.add();
            relationMbo.setValue("propertyname", "&SYSDATE&");

            relationMbo = npSet.add();
            relationMbo.setValue("propertyname", "&SITEID&");

            relationMbo = npSet.add();
            relationMbo.setValue("propertyname", "&USERNAME&");
        }

        return npSet;
    }
}
