package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 *         OsOslcMap is the implementation for the non-persistent branches of the
 *         OSOSLCMAP object structure.
 */
public class OsOslcMap extends Mbo implements MboRemote {
    /**
     * Constructor.
     * 
     * @param ms
     *            Owning MboSet.
     * @throws MXException
     *             Fatal error.
     * @throws RemoteException
     *             Remote system error.
     */
    public OsOslcMap(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();

        try {
            // Set editability of some fields based on whether a link object structure is set
            if (this.isNull("linkosname")) {
                // With no link object structure, the resource reference is editable and the link
                // relation is not.
                this.setFieldFlag("resourceref", MboConstants.READONLY, false);
                this.setFieldFlag("linkrelation", MboConstants.READONLY, true);
            } else {
                // For a link, calculate the correct target object value.
                this.setValue("targetobject",
                        ObjectStructureCache.getInstance().getMosInfo(this.getString("linkosname")).getPrimaryMosDetailInfo().getObjectName(),
                        MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
                // For a link, targetobject is derived from the primary object of the linked object
                // structure, so the resource reference is locked.
                this.setFieldFlag("resourceref", MboConstants.READONLY, true);
            }

            // Calculate the value used for source object.
            // This is the part of the hierarchypath value after the last "/", if present.
            if (!this.toBeAdded()) {
                // The source object is the path after the last "/": "A/B/C" gives "C" and "A"
                // gives "A". New rows take this value in add() instead.
                String path = this.getString("hierarchypath");
                if (path.indexOf('/') == -1) {
                    this.setValue("sourceobject", path, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
                } else {
                    this.setValue("sourceobject", path.substring(path.lastIndexOf('/') + 1), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
                }
            }

        } catch (RemoteException re) {
            // init() may only throw MXException, so remote failures are rethrown in that form.
            throw new MXSystemException("system","unknownobject");
        }
        
    }
    
    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        
        // Set up start data for a new line.
        this.setValue("intobjectname", this.getOwner().getString("intobjectname"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);

        // Calculate the value used for source object.
        // This is the part of the hierarchypath value after the last "/", if present.
        String path = this.getOwner().getString("hierarchypath");
        // A new line inherits the owner's hierarchypath. add() therefore expects an owner and
        // fails without one.
        this.setValue("hierarchypath", path, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
        if (path.indexOf('/') == -1) {
            this.setValue("sourceobject", path, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
        } else {
            this.setValue("sourceobject", path.substring(path.lastIndexOf('/') + 1), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
        }
    }
    
    /**
     * Changing this row marks the owner as modified. With no owner, nothing happens.
     */
    @Override
    public void modify() throws MXException, RemoteException {
        // Ensure we touch the parent object so we get correct auditing
        // results, etc.
        if (this.getOwner() != null) {
            ((Mbo)this.getOwner()).modify();
        }
    }
}
