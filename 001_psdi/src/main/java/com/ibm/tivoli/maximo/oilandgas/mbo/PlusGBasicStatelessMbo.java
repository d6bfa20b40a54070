package com.ibm.tivoli.maximo.oilandgas.mbo;

import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class PlusGBasicStatelessMbo extends Mbo implements PlusGBasicStatelessMboRemote, PlusGIBasicMbo{
  
  protected PlusGBasicMboCharacteristics characteristics        = null;
  private MboRemote mainRecord                                  = null;
  private PlusGMboBehaviorFactory factory                       = null;
  private boolean useMainRecordStatusForBehavior                = false;

  public PlusGBasicStatelessMbo(MboSet ms) throws RemoteException {
    super(ms);

    // The main record defaults to the owner. setMainRecord can replace it before add or init.
    mainRecord = getOwner();
    characteristics = new PlusGBasicMboCharacteristics(this);

    // need to be implemented by each mbo
    setAttributesBehavior();

    // need to be implemented by each mbo
    setAttributeDependency();

    // need to be implemented by each mbo
    setDuplicableRelationships();
  }

  /**
   * All the attributes's behavior must be set here according to the status.
   */
  protected abstract void setAttributesBehavior();

  /**
   * Declares the relationships that are duplicated together with this mbo.
   */
  protected abstract void setDuplicableRelationships();

  /**
   * This method have to be implemented by each mbo to declare which attributes
   * depend on which master attribute.
   */
  protected abstract void setAttributeDependency();
  
  @Override
  public void add() throws MXException, RemoteException {
    super.add();
    
    String status = null;
    
    //Set Parent fields
    if ( (mainRecord != null) ) {      
      // Without a declared parent key field, the main record's unique id name is used.
      String associatedField = characteristics.getParentIDKeyField();
      if ( associatedField == null ) {
        associatedField = mainRecord.getUniqueIDName();
      }
      this.setValue(associatedField, mainRecord.getUniqueIDValue(), 11L);
      
      MboRemote owner = this.getOwner();
      // This is a reference comparison. The owner's key is also written when the owner differs
      // from the main record.
      if ( owner != null && owner != mainRecord ) {
        this.setValue(owner.getUniqueIDName(), owner.getUniqueIDValue(), 11L);
      }
      
      // The status is looked up only when enabled, from the main record or its owner, one level up
      // at most.
      if (this.useMainRecordStatusForBehavior) {
        // The cast needs StatefulMboRemote, which PlusGBasicStatefulMbo also implements.
        if (mainRecord instanceof PlusGBasicStatefulMbo || mainRecord instanceof StatefulMboRemote) {
          status = ((StatefulMboRemote)mainRecord).getInternalStatus();
        } else {
          if ( (mainRecord.getOwner() != null) && (mainRecord.getOwner() instanceof PlusGBasicStatefulMbo || mainRecord.getOwner() instanceof StatefulMboRemote) ) {
            status = ((StatefulMboRemote)mainRecord.getOwner()).getInternalStatus();
          }
        }
      }
    }
    
    // When no stateful record is found, the factory receives a null status.
    characteristics.setBehavior(getBehavior(status));
  }

  @Override
  public void init() throws MXException {
    super.init();
    
    // Uses the same status lookup as add, so both start from the same behavior.
    String status = null;
    try {
      if (mainRecord != null && this.useMainRecordStatusForBehavior) {
        if (mainRecord instanceof PlusGBasicStatefulMbo || mainRecord instanceof StatefulMboRemote) {
          status = ((StatefulMboRemote)mainRecord).getInternalStatus();
        } else {
          if ( mainRecord.getOwner() != null && this.useMainRecordStatusForBehavior && (mainRecord.getOwner() instanceof PlusGBasicStatefulMbo || mainRecord.getOwner() instanceof StatefulMboRemote) ) {
            status = ((StatefulMboRemote)mainRecord.getOwner()).getInternalStatus();
          }
        }
      }
    } catch (RemoteException e) {
      throw new MXApplicationException("system", "remoteexception");
    }
    
    characteristics.setBehavior(getBehavior(status));
  }

  @Override
  public void initFieldFlagsOnMbo(String attribute) throws MXException {

    super.initFieldFlagsOnMbo(attribute);

    try {
      // Relies on add or init having set the behavior first.
      characteristics.getBehavior().setEditabilityAttribute(this, characteristics, attribute);
    } catch (RemoteException e) {
      throw new MXApplicationException("system", "remoteexception");
    }
  }

  /**
   * Skips the fields skipped by the parent class as well as the fields that
   * the characteristics mark as duplicable.
   * 
   * @param mvi
   *          MboValueInfo
   * @return boolean
   * @throws RemoteException
   * @throws MXException
   */
  @Override
  protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

    boolean skipField = super.skipCopyField(mvi);
    String fieldname = mvi.getAttributeName();

    return skipField || PlusGBasicMboBO.isAttributeDuplicable(characteristics, fieldname);
  }

  /**
   * Delegates the duplication to the business class PlusGBasicMboBO.
   * 
   * @return MboRemote
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public MboRemote duplicate() throws MXException, RemoteException {
    return PlusGBasicMboBO.duplicateMbo(this, characteristics);
  }

  /**
   * Overriding karnel's canDelete, called by karnel to check if deletion of mbo
   * is allowed.
   * 
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public void canDelete() throws MXException, RemoteException {
    PlusGBasicMboBO.canDelete(characteristics);
    super.canDelete();
  }

  /**
   * This method is implemented in order to check delete constraints. It
   * delegates the method's call to PlusGBasicMboBO.
   * 
   * @param accessModifier
   *          long
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public void delete(long accessModifier) throws MXException, RemoteException {
    PlusGBasicMboBO.delete(this, characteristics, accessModifier);
    super.delete(accessModifier);
  }

  @Override
  public void setFactoryClass(PlusGMboBehaviorFactory factory) {
    this.factory = factory;
  }

  private PlusGIMboBehavior getBehavior(String status) throws MXApplicationException {
    if (factory == null) {
      throw new MXApplicationException("plusgsystem", "behaviorFactoryNotSet");
    }
    return factory.getInstance(status);
  }

  @Override
  public PlusGBasicMboCharacteristics getMboCharacteristics() {
    return characteristics;
  }

  @Override
  public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
    
    MboSetRemote mboSetRemote = null;
    //Special relationship mapped to the set of the owner
    if (relationship.equals("PLUSGOWNER")) {
      mboSetRemote = getOwner().getThisMboSet();
    } else {
      mboSetRemote = super.getMboSet(relationship);
    }
    
    return mboSetRemote;
  }
  
  /**
   * Only takes effect if called before add or init.
   */
  public void setMainRecord(MboRemote mainRecord) {
    this.mainRecord = mainRecord;
  }
  
  /**
   * Only takes effect if called before add or init. Otherwise the behavior is built from a null
   * status.
   */
  public void setUseMainRecordStatusForBehavior(boolean useMainRecordStatusForBehavior) {
    this.useMainRecordStatusForBehavior = useMainRecordStatusForBehavior;
  }

  @Override
  public void appValidate() throws MXException, RemoteException {
    super.appValidate();
    PlusGBasicMboBO.validateExclusiveORAttributes(this, this.getMboCharacteristics() );
  }
}
