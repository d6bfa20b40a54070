/*
 * Handles the master PM field of the asset work order, looked up through MASTERPM. init and action
 * lock childwonum and pmnum while a master PM is set. validate first checks the record's location:
 * it needs a PLUSGLOCATIONS match that is enabled and not of a storeroom, courier or labor type.
 * It also refuses a master PM when the record has only a description and PLUSGMASTERPM returns
 * rows. After that, an unchanged value returns, and a new value must exist in masterpm.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Description: Master pmnum field. It holds the pm reference value for a master work order
 *             
 */
public class PlusGFldWOAssetMasterPmnum extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetMasterPmnum(MboValue mbovalue)
    {
        super(mbovalue);
        String attrName = getMboValue().getAttributeName();
        setRelationship("MASTERPM", "masterpmnum = :" + attrName);
        setLookupKeyMapInOrder(new String[] {"masterpmnum"}, new String[] {"masterpmnum"});
    }
    
    /**
     * Overriding init() method
     */
    public void init() throws MXException, RemoteException
    {
        super.init();
        // init reuses initValue so the read-only flags are set when the record is first loaded
        // too.
        initValue();
    }

    /**
     * Overriding initValue() method
     */
    public void initValue() throws MXException, RemoteException
    {
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        if(!wo.isNull("masterpmnum")){
            wo.setFieldFlag("childwonum",MboConstants.READONLY, true);
            wo.setFieldFlag("pmnum",MboConstants.READONLY, true);
        }
    }  

    /**
     * Overriding validate() method
     */
    public void validate() throws MXException, RemoteException
    {
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        if(!wo.isNull("location")){
        	MboSetRemote locSet =  wo.getMboSet("PLUSGLOCATIONS");
        	// An empty relationship means the location is not found for this record; this is
        	// checked before narrowing.
        	if(locSet.isEmpty()){
        		throw new MXApplicationException("plusgwo", "isNotaValidLoc");
        	} else{
        		// Narrows the set and re-queries it: the location must be enabled (disabled null
        		// or equal to the :no binding), and its type must not map to STOREROOM, COURIER or
        		// LABOR in the LOCTYPE domain.
        		locSet.setWhere("(disabled is null or disabled = :no)"
        				+ " and not exists (select 1 from synonymdomain"
        				+ " where domainid = 'LOCTYPE'"
        				+ " and maxvalue in ('STOREROOM', 'COURIER', 'LABOR')"
        				+ " and value = type)");
        		locSet.reset();
        		if(locSet.isEmpty()){
        			throw new MXApplicationException("plusgwo", "isNotaValidLoc");
        		}
        		locSet.close();
        	}
        }
        // With neither location nor asset, a record that has a description cannot keep a master PM
        // if PLUSGMASTERPM returns any row; this runs even when masterpmnum is empty.
        if(wo.isNull("location") && wo.isNull("assetnum")){
        	if(!wo.isNull("description")){
        		MboSetRemote asSet = wo.getMboSet("PLUSGMASTERPM");
        		if(!asSet.isEmpty()){
        			throw new MXApplicationException("plusgwo", "masterPMNotAllowed");
        		}else{
        			asSet.close();
        		}
        	}
        }
        // The location and description checks above run even for an unchanged value; only the
        // master PM lookup below is skipped.
        String initVal = getMboValue().getInitialValue().asString();
        // return immediately, an unchanged value needs no validation
        if(wo.getString("masterpmnum").equalsIgnoreCase(initVal))
        {
            return;
        }
        if (!wo.getMboValue("masterpmnum").isNull())
        {
            // only validate if a value exists.
            SqlFormat sqlf = new SqlFormat("masterpmnum = :1");
            // The value is bound as the PLUSGWOASSET masterpmnum attribute, so the query finds
            // only that exact master PM.
            sqlf.setObject(1, "PLUSGWOASSET", "masterpmnum", wo.getString("masterpmnum"));
            MboSetRemote masterpmSet = wo.getMboSet("$masterpm", "masterpm", sqlf.format());
            if(masterpmSet.isEmpty()){
                throw new MXApplicationException("plusgwo", "notValidMasterPM");
            }
            super.validate();
        }
    }
    
    /**
     * Overriding action() method.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        // get the current object
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // The flags follow the new value, so clearing the master PM unlocks childwonum and pmnum.
        wo.setFieldFlag("childwonum",MboConstants.READONLY, !wo.isNull("masterpmnum"));
        wo.setFieldFlag("pmnum",MboConstants.READONLY, !wo.isNull("masterpmnum"));
    }
}
