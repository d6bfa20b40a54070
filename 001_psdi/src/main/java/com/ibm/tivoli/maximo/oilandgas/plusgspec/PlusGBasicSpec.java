/*
 * A specification row linked to a main record, which is its owner when the row is built. Its
 * characteristics hold the number field, column behaviors and the current behavior. add copies
 * identity, classification and org/site values from the main record. init re-derives objectnum.
 * Both look up a strategy by the main record's class name to get a behavior factory. When the main
 * record is stateful and the strategy asks for it, its internal status chooses the behavior.
 * initFieldFlagsOnMbo then lets that behavior set each attribute's editability. duplicate,
 * canDelete and delete go through PlusGBasicMboBO using the same characteristics.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGSpecStrategyFactory;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGBasicSpec extends SpecificationMbo implements PlusGBasicSpecRemote, PlusGIBasicMbo
{
	/**
	 * Shared with the PlusGBasicMboBO helpers, so the column behaviors and the current behavior
	 * set here govern duplication, deletion and editability.
	 */
	protected PlusGBasicMboCharacteristics characteristics=null;
	/**
	 * May be null, for example when the row has no owner. add then copies nothing from it.
	 */
	private MboRemote mainRecord=null;
	private PlusGMboBehaviorFactory factory=null;
    /**
     * When false, the factory receives a null status instead of the main record's internal status.
     */
    private boolean useMainRecordStatusForBehavior=false;
    
	
	public PlusGBasicSpec(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
        setMainRecord(getOwner());
		characteristics= new PlusGBasicMboCharacteristics(this);
		characteristics.setNumberField("assetattrid");
		
		PlusGIAttributeList columns=characteristics.getColumns();
		
		// These five columns are marked NOT_DUPLICABLE. skipCopyField and duplicateMbo read these
		// marks.
		columns.addBehavior("objectid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		columns.addBehavior("objectnum", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		columns.addBehavior("refobjectid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		columns.addBehavior("changedate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		columns.addBehavior("changeby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
	}
	
	public final void setMainRecord(MboRemote mainRecordMbo)
	{
		this.mainRecord=mainRecordMbo;
	}

	public void add()throws MXException, RemoteException
	{
		if (mainRecord!=null)
		{
			String className= mainRecord.getName();
			// The main record must implement PlusGIBasicMbo, because its number field, read on the
			// next lines, comes from its characteristics.
			PlusGIBasicMbo pgObject=(PlusGIBasicMbo)mainRecord;
			
			setValue("objectid", mainRecord.getUniqueIDValue(), 11L);
			setValue("objectnum", mainRecord.getString(pgObject.getMboCharacteristics().getNumberField()), 11L);
			
			setValue("objectname",className);
			
			// The new row gets a display sequence one above the set's highest. For example, rows
			// at 1, 2 and 5 give the new row 6.
			setValue("displaysequence", (int)getThisMboSet().max("displaysequence") + 1,11L);
			setValue("refobjectid", mainRecord.getUniqueIDValue(), 11L);
			setValue("refobjectname", mainRecord.getName(), 11L);
			setValue("classstructureid", mainRecord.getString("classstructureid"), 11L);
			
			setValue("orgid", mainRecord.getString("orgid"), 11L);
			
			int siteOrgType = mainRecord.getThisMboSet().getMboSetInfo().getSiteOrgType();
			
			 // siteid is copied only when the main record's set has site/org type 9 or 1; for
			 // other types it is left as it is.
			 if(siteOrgType == 9 || siteOrgType == 1)
		        	setValue("siteid", mainRecord.getString("siteid"), 11L);
			 
			// The factory must be set before getBehavior is called, or getBehavior throws
			// behaviorFactoryNotSet.
			PlusGISpecStrategy strategy = PlusGSpecStrategyFactory.getInstance(className);
			setFactoryClass(strategy.getBehaviorFactory());
			setUseMainRecordStatusForBehavior(strategy.getUseMainRecordStatusForBehavior());
			
			if (mainRecord instanceof StatefulMboRemote)
			{		
				String status=null; 
				// Status stays null when the strategy does not use the main record's status.
				if (useMainRecordStatusForBehavior)
					status=((StatefulMboRemote)mainRecord).getInternalStatus();
				
				characteristics.setBehavior(getBehavior(status));
			}
		}
		
		// These two values are stamped even when there is no main record.
		setValue("changedate",MXServer.getMXServer().getDate(),11L);
		setValue("changeby",getUserInfo().getPersonId(),11L);
	}


	/**
	 * Re-derives objectnum, the strategy and the behavior each time the row is initialised; without
	 * a main record objectnum is kept and the default strategy applies. A RemoteException is
	 * rethrown as MXApplicationException.
	 */
	public void init() throws MXException 
	{
		super.init();
		
		String status=null;
		
		try
		{
			// With no main record, the strategy lookup receives a null class name.
			String className= mainRecord == null ? null : mainRecord.getName();
			String associatedField="objectnum";
			PlusGIBasicMbo pgObject=(PlusGIBasicMbo)mainRecord;
			if (mainRecord != null)
				setValue(associatedField,mainRecord.getString(pgObject.getMboCharacteristics().getNumberField()),11L);
			
			PlusGISpecStrategy strategy = PlusGSpecStrategyFactory.getInstance(className);
			setFactoryClass(strategy.getBehaviorFactory());
			
			// only a stateful main record can supply a status
            if(mainRecord instanceof StatefulMboRemote)
            {
                // For a stateful main record the strategy decides. For a plain Mbo the status is
                // never used. For any other case, such as a null main record, the flag keeps its
                // earlier value.
                setUseMainRecordStatusForBehavior(strategy.getUseMainRecordStatusForBehavior());
            }
            
            else if (mainRecord instanceof Mbo) {
				setUseMainRecordStatusForBehavior(false);
			}
			
            // we might not need the status
            if(mainRecord != null && useMainRecordStatusForBehavior)
            	status=((StatefulMboRemote)mainRecord).getInternalStatus();
            
		}
		
		
		catch (RemoteException e)
		{
			throw new MXApplicationException("system","remoteexception");
		}
		// This call sits outside the try, so a missing factory still surfaces as
		// behaviorFactoryNotSet.
		characteristics.setBehavior(getBehavior(status));
	}

	
	public void initFieldFlagsOnMbo(String attrName) throws MXException
	{
		super.initFieldFlagsOnMbo(attrName);
        
        try{
        	// An empty objectnum is filled from the main record's number field before the flags
        	// are applied.
        	if (mainRecord != null && getString("objectnum").isEmpty())
        	{
        		PlusGIBasicMbo pgObject=(PlusGIBasicMbo)mainRecord;
        		setValue("objectnum", mainRecord.getString(pgObject.getMboCharacteristics().getNumberField()),11L);
        	}
        	// The current behavior applies its editability rule for this attribute, so the flags
        	// follow whichever behavior init or add selected.
        	characteristics.getBehavior().setEditabilityAttribute(this, characteristics, attrName);
        }
        catch(RemoteException e)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
	}
	
	protected boolean skipCopyField(MboValueInfo mvInfo) throws RemoteException, MXException
	{
		boolean skip= super.skipCopyField(mvInfo);
    	String fieldName= mvInfo.getAttributeName();
    	
    	// The field is skipped when the base class skips it or when
    	// PlusGBasicMboBO.isAttributeDuplicable returns true for it.
    	skip= skip || PlusGBasicMboBO.isAttributeDuplicable(characteristics,fieldName);

		return skip;
	}
	
	
	
	public MboRemote duplicate() throws MXException, RemoteException 
	{
		return PlusGBasicMboBO.duplicateMbo(this, characteristics);
	}
	
	public void canDelete() throws MXException, RemoteException 
	{
		// The helper's check runs before the base check, so it can block the delete first.
		PlusGBasicMboBO.canDelete(characteristics);
		super.canDelete();
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException 
	{
		super.delete(accessModifier);
		// The helper runs after the base delete, with the same access modifier.
		PlusGBasicMboBO.delete(this, characteristics, accessModifier);
	}
	
	
	
	public void setFactoryClass(PlusGMboBehaviorFactory behaviorFactory) 
	{
		factory= behaviorFactory;
	}

	
	private PlusGIMboBehavior getBehavior(String status)throws MXApplicationException
	{
		if (factory==null)
			throw new MXApplicationException("plusgsystem","behaviorFactoryNotSet");
		
		return factory.getInstance(status);
	}
	
	public PlusGBasicMboCharacteristics getMboCharacteristics()
	{
		return characteristics;
	}

	public void setUseMainRecordStatusForBehavior(boolean useMainRecordStatusForBehavior) {
		this.useMainRecordStatusForBehavior = useMainRecordStatusForBehavior;
	}
	

}
