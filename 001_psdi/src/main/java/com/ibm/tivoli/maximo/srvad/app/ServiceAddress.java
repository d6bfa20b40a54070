/*
 * A service address record is either a shared parent (OBJECTNAME null) or an owner-specific copy
 * that names its owner object and parent code. init reads the SRVAD service to take a checkpoint
 * and set read-only flags. When an owner exists, save writes a duplicate in place of the edited
 * record, points the owner's SADDRESSCODE at that duplicate, and rolls the edited record back to
 * the checkpoint taken in init. Changing a coordinate clears the generated travel-time matrix
 * rows, and delete is refused while locations or assets still reference a parent.
 */
package com.ibm.tivoli.maximo.srvad.app;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>Description: Service Address MBO</p>
 */
public class ServiceAddress  extends Mbo implements ServiceAddressRemote {

    /**
     * Set once save has sent the edits to a clone. After that, later save calls on this object
     * skip both the redirect and super.save(), though the matrix clearing at the start of save
     * still runs.
     */
    private boolean parentSANoUpdate = false;
    
    public ServiceAddress(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    
    public void init() throws MXException {
        super.init();
        try {
            ServiceAddressServiceRemote serv = (ServiceAddressServiceRemote)MXServer.getMXServer().lookup("SRVAD");
            if (serv.isAddressMasterMaximo(this)) {
                // Both redirect branches in save end with rollbackToCheckpoint. This checkpoint is
                // the state they return to, and it is only taken for parents or hierarchy sets.
                if (isParent() || ((ServiceAddressSetRemote)getThisMboSet()).isSAHierarchySet())
                    startCheckpoint();
                if (serv.isAddressDetailRequired(this))
                    setFieldFlag("STREETADDRESS", READONLY, true);
                // The edit check applies only to owned records. A record with no owner skips it
                // and stays editable whenever Maximo is the address master.
                if (getOwner() != null && !serv.isSAInfoEditable(this))
                    setFlag(READONLY, true);
            } else {
                // When Maximo is not the address master, the whole record is read-only.
                setFlag(READONLY, true);
            }
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception", e);
        }
    }
    
    /**
     * Override the fields to skip
     * @param mvi MboValueInfo
     * @return boolean
     * @throws RemoteException and MXException
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, psdi.util.MXException{
        // Because ADDRESSCODE is the only field skipped, duplicate() gives a record that carries
        // every other field but not this record's code.
        return "ADDRESSCODE".equals(mvi.getName());
    }
    
    /**
     * <p>Method to duplicate service address.</p>
     *
     * @return serviceaddressset                    Service Address
     * @exception  MXException
     *
     * OVERRIDDEN
     */         
    public MboRemote duplicate() throws psdi.util.MXException, RemoteException
    {
        MboRemote newMboRemote = copy();
        return newMboRemote;
    }
    
    /**
     * @see ServiceAddressRemote#getParent()
     */
    public MboRemote getParent() throws MXException, RemoteException {
        return getMboSet("PARENT").moveFirst();
    }
    
    /**
     * @see ServiceAddressRemote#getChildren()
     */
    public MboSetRemote getChildren() throws MXException, RemoteException {
        return getMboSet("CHILDREN");
    }
    
    /**
     * @see Mbo#appValidate()
     */
    public void appValidate() throws MXException, RemoteException {
        // Example: latitude set and longitude null gives true == false, so bothlatandlng is
        // raised. Both null or both set passes.
        super.appValidate();
        //both values must be null or both non null
        if (!((isNull("LATITUDEY")) == (isNull("LONGITUDEX"))))
            throw new MXApplicationException("srvad", "bothlatandlng");
    }
    
    
    /**
     * @see Mbo#save()
     */
    protected void save() throws MXException, RemoteException{
        // Only the generated (NOTUSER) matrix rows, in both directions, are removed. User-entered
        // rows are kept.
        if (getMboValue("LONGITUDEX").isModified() || getMboValue("LATITUDEY").isModified()) {
            //clear travel time matrix to and from
            if (!(getMboSet("FROMSKDORIGINDESTMATRIXNOTUSER").isEmpty()))
                getMboSet("FROMSKDORIGINDESTMATRIXNOTUSER").deleteAll(NOACCESSCHECK);
            if (!(getMboSet("TOSKDORIGINDESTMATRIXNOTUSER").isEmpty()))
            	getMboSet("TOSKDORIGINDESTMATRIXNOTUSER").deleteAll(NOACCESSCHECK);
        }
        if (!parentSANoUpdate) {
            MboRemote owner = getOwner();
            // A parent edited through an owner is saved as a new owner-specific copy: OBJECTNAME
            // becomes the owner's name, PARENT becomes this parent's code, and DESCRIPTION is
            // cleared. The rollback then leaves the shared parent unchanged.
            if(isParent() && owner!= null) {
                //copies fields from owner records and sets service address code on owner record.
                ServiceAddress clone = (ServiceAddress)duplicate();
                clone.setValue("OBJECTNAME", owner.getName(), NOVALIDATION_AND_NOACTION);
                clone.setValue("PARENT", getString("ADDRESSCODE"), NOVALIDATION_AND_NOACTION);
                clone.setValueNull("DESCRIPTION", NOVALIDATION_AND_NOACTION);
              // An owner that is itself a ServiceAddress is not given an SADDRESSCODE.
              if (!(owner instanceof ServiceAddress))
                    owner.setValue("SADDRESSCODE", clone.getString("ADDRESSCODE"),
                                   NOVALIDATION);
                rollbackToCheckpoint();
                parentSANoUpdate = true;
                return;
            }
            // An existing child in a hierarchy set keeps its copied OBJECTNAME and PARENT in the
            // clone, so the edits land on a new child under the same parent.
            if (!isParent() && owner!= null && ((ServiceAddressSetRemote)getThisMboSet()).isSAHierarchySet() && !isNew()) {
                ServiceAddress clone = (ServiceAddress)duplicate();
                //clear description from child and save child based on existing same parent.
                clone.setValueNull("DESCRIPTION", NOVALIDATION_AND_NOACTION);
                if (!(owner instanceof ServiceAddress))
                    owner.setValue("SADDRESSCODE", clone.getString("ADDRESSCODE"),
                                   NOVALIDATION);
                rollbackToCheckpoint();
                parentSANoUpdate = true;
                return;
            }
            // Reached only when neither redirect branch applied.
            super.save();
        }
    }
    
    /**
     * @see Mbo#delete()
     */
    public void delete(long accessModifier) throws MXException, RemoteException {
        if (isParent()) {
            // Row 0 holds object names and row 1 their key attributes, paired by index: LOCATIONS
            // with LOCATION, and ASSET with ASSETNUM.
            String associatedObjects[][] = {
                                       {
                                           "LOCATIONS", "ASSET"
                                       },
                                       {
                                           "LOCATION", "ASSETNUM"
                                       }
                                   };
            StringBuffer errorBuffer = new StringBuffer() ;
            // Selects records in this organization whose saddresscode equals this address's code.
            SqlFormat sqlf = new SqlFormat("orgid=:1 and saddresscode=:2");
            sqlf.setObject(1, "SERVICEADDRESS", "ORGID", getString("ORGID"));
            sqlf.setObject(2, "SERVICEADDRESS", "ADDRESSCODE", getString("ADDRESSCODE"));
            String relationship = sqlf.format();
            String mbosetPrefix = "$serviceaddress_deletecheck_";
            for(int i=0;i<associatedObjects[0].length;i++) {
                MboRemote  mbo = null;
                String object = associatedObjects[0][i];
                String objID = associatedObjects[1][i];
                MboSetRemote mboSet = getMboSet(mbosetPrefix+object, object, relationship);
                if(!mboSet.isEmpty()){
                    // Walks the set until getMbo returns null.
                    for(int j=0; ((mbo = mboSet.getMbo(j))!=null); j++) {
                        // Example: location BR100 adds "BR100 [LOCATIONS],". The trailing comma is
                        // removed before the error is raised.
                        errorBuffer.append(mbo.getString(objID)).append(" [").append(mbo.getName().toUpperCase()).append("],");
                    }
                }
                mboSet.close();
                mboSet.cleanup();
            }
            if(errorBuffer.length() > 0) {
                errorBuffer.deleteCharAt(errorBuffer.length()-1);
                throw new MXApplicationException("srvad", "cannotdeletesa", new Object[]{getString("ADDRESSCODE"), errorBuffer.toString()});
            }
        }
        // Matrix rows in both directions are removed whatever their user flag, and only after the
        // parent check has passed.
        getMboSet("FROMSKDORIGINDESTMATRIX").deleteAll(NOACCESSCHECK);
        getMboSet("TOSKDORIGINDESTMATRIX").deleteAll(NOACCESSCHECK);
        super.delete(accessModifier);
    }
    
    /**
     * @see Mbo#add()
     */
    public void add() throws MXException, RemoteException {
        super.add();
        MboRemote owner = getOwner();
        if (owner != null)
        {
            // The uppercased owner name fills OBJECTNAME, so an address added under an owner is
            // not a parent by isParent.
            setValue("OBJECTNAME", owner.getName().toUpperCase(), NOACCESSCHECK);
            setValue("ORGID", owner.getString("ORGID"));
        }
    }
        
    /**
     * @see ServiceAddressRemote#isParent()
     */
    public Boolean isParent() throws MXException, RemoteException {
        // True only when OBJECTNAME is null and either unchanged in this session or initially
        // null. Example: a record loaded with OBJECTNAME WORKORDER and then nulled is modified
        // with a non-null initial value, so the result is false.
        if (isNull("OBJECTNAME")) {
            //new parent added
            MboValue mv = getMboValue("OBJECTNAME");
            return (!mv.isModified() || mv.getInitialValue().isNull());
        }
        return false;
    }
    
    /**
     * @see ServiceAddressRemote#makeSAParent()
     */
    public void makeSAParent() throws MXException, RemoteException {
        // Clearing OBJECTNAME on a loaded owned record still leaves isParent false until the
        // record is reloaded, because the initial value was not null.
        setValueNull("OBJECTNAME");    
        setValueNull("PARENT");
    }
    
    /**
     * @see ServiceAddressRemote#getServiceAddress()
     */
    public ServiceAddressRemote getServiceAddress() throws MXException, RemoteException {
        return this;
    }
        
    /**
     * @see ServiceAddressRemote#saveGISData(String,String, String)
     */
    public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException {
        // Coordinates are set only when both strings are given. Double.valueOf throws
        // NumberFormatException for non-numeric text.
        if (lat != null && lng!= null) {
            setValue("LATITUDEY",  Double.valueOf(lat).doubleValue());
            setValue("LONGITUDEX", Double.valueOf(lng).doubleValue());
        }
        // A null or empty address leaves FORMATTEDADDRESS unchanged.
        if (address != null && address.length() > 0)
            setValue("FORMATTEDADDRESS", address);
    }
    
    /**
     * @see ServiceAddressRemote#makeEditableOnSAInfoEdit(MboRemote checker)
     */
    public boolean makeEditableOnSAInfoEdit(MboRemote checker) throws RemoteException, MXException {
        // Returns the service's answer for checker. READONLY is cleared on this record only when
        // that answer is false.
        ServiceAddressServiceRemote service = (ServiceAddressServiceRemote)((AppService)getMboServer()).getMXServer().lookup("SRVAD");
        boolean saeditable = service.isSAInfoEditable(checker);
        if(!saeditable)
            setFlag(READONLY,false);
        return saeditable;
    }
    
    /**
     * @see ServiceAddressRemote#getOrgSiteForMaxvar(String)
     */
    public String getOrgSiteForMaxvar(String maxvarName) throws MXException, RemoteException {
        // Uses the record's own ORGID when set, and otherwise falls back to the inherited lookup.
        if (!isNull("ORGID"))
            return getString("ORGID");
        else
        return super.getOrgSiteForMaxvar(maxvarName);
    }
    
    /**
     * @see ServiceAddressRemote#getLatitudeY()
     */
    public Double getLatitudeY() throws MXException, RemoteException {
        // Returns null instead of a default number, so callers such as hasCoords can tell a
        // missing value from zero.
        if (isNull("LATITUDEY"))
            return null;
        else
            return getDouble("LATITUDEY");
    }

    /**
     * @see ServiceAddressRemote#getLongitudeX()
     */
    public Double getLongitudeX() throws MXException, RemoteException {
        if (isNull("LONGITUDEX"))
            return null;
        else
            return getDouble("LONGITUDEX");
        
    }
    
    /**
     * @see ServiceAddressRemote#getAddressString()
     */
    public String getAddressString() throws MXException, RemoteException {
        return getString("FORMATTEDADDRESS");
    }    
    
    // methods implementing GISable
    
    /**
     * @see GISable#hasServiceAddress()
     */
    public boolean hasServiceAddress() throws MXException, RemoteException {
        return true;
    }
    
    /**
     * @see GISable#isGISDataReadonly()
     */
    public boolean isGISDataReadonly() throws MXException, RemoteException {
        //GIS data is always editable.
        return false;
    }
    
    /**
     * @see AutoLocatable#getAutoLocateObject(AutoLocatable parent)
     */
    public MboRemote getAutoLocateObject(AutoLocatable parent) throws MXException, RemoteException {
        // Always returns null whatever parent is passed.
        return null;
    }
    
    /**
     * @see GISable#hasCoords()
     */
    public Boolean hasCoords() throws MXException ,RemoteException {
        // Both coordinates must be present. With only one set, the result is false.
        if (getLatitudeY()!=null && getLongitudeX() !=null)
            return true;
        return false;
    }
    
    /**
     * @see AutoLocatable#getAutoLocateObject
     */
    public MboRemote getAutoLocateObject() throws MXException, RemoteException {
         // Delegates with a null parent, so this also returns null.
         return getAutoLocateObject(null);
    }

}
