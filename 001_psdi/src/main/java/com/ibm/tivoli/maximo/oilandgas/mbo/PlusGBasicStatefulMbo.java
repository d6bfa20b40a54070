package com.ibm.tivoli.maximo.oilandgas.mbo;

import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class must be used for all the mbo that have a status management.
 * This class make the status management, and get the appropriate behaviour,
 * default values and attributes editability according to the status.
 */
public abstract class PlusGBasicStatefulMbo extends StatefulMbo implements PlusGBasicStatefulMboRemote, PlusGIBasicMbo {

  protected PlusGBasicMboCharacteristics     characteristics           = null;
  private String statusListName                                        = null;
  private String initialStatus                                         = null;
  private PlusGMboBehaviorFactory            factory                   = null;
  private boolean isEnabledOwnerHistory                                = false;

  /**
   * Constructor required by karnel
   * @param ms
   *            MboSet
   * @throws RemoteException
   */
  public PlusGBasicStatefulMbo(MboSet ms) throws RemoteException {
    super(ms);

    // This must be created before the three abstract calls below, which fill it in. Subclass field
    // initialisers have not run yet while those calls execute.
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
   * Every mbo must have a status managment. This is an abstract method, which
   * will be implemented by all mbo instances on the server.
   * 
   * @return StatusHandler
   */
  @Override
  protected abstract StatusHandler getStatusHandler();

  /**
   * This method return the MboSet of the status history, reached through the
   * relationship named like the status list.
   * 
   * @return MboSetRemote
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
    // The status history relationship must carry the same name as the status list.
    return this.getMboSet(this.getStatusListName());
  }

  /**
   * This getter permit to know the name of the status list domain which is used
   * for the status validation.
   * 
   * @return String
   */
  @Override
  public String getStatusListName() {
    return statusListName;
  }

  /**
   * This setter is the mutator for the status list name. The mbo instance needs
   * to set the status list name in order to validate the status on the status
   * handler.
   * 
   * @param statusListName
   *          String
   */
  public void setStatusListName(String statusListName) {
    this.statusListName = statusListName;
  }

  /**
   * The mutator for the iniTial Status value.
   * 
   * @param initialStatus
   *          String
   */
  public void setInitialStatus(String initialStatus) {
    this.initialStatus = initialStatus;
  }

  @Override
  public void add() throws MXException, RemoteException {
    super.add();

    // Add the internal default status
    setValue("status", getTranslator().toExternalDefaultValue(this.getStatusListName(), initialStatus, this), 11L);
    setValue("statusdate", MXServer.getMXServer().getDate(), 11L);

    // The behavior comes from the initial status, not from a value read back from the record.
    characteristics.setBehavior(getBehavior(initialStatus));
  }

  @Override
  public void init() throws MXException {
    super.init();
        
    try {
      // A factory must be set before init, otherwise behaviorFactoryNotSet is thrown.
      characteristics.setBehavior(getBehavior(this.getInternalStatus()));
      
      Set<String> childrenRelationship = characteristics.getChildren();
      for (String relationship : childrenRelationship) {

        PlusGMboBehaviorFactory factory = characteristics.getChildrenFactory(relationship);
        if (factory != null) {
          MboSetRemote children = this.getMboSet(relationship);
          // Only empty child sets get READONLY; sets that already hold rows are left as they are.
          // When no status exists yet, the initial status drives the child factory.
          if (children.isEmpty()) {
            String status = this.getInternalStatus();
            if (status == null) {
              children.setFlag(READONLY, (!factory.getInstance(this.initialStatus).isChangeOnMboAllowed()));
            } else {
              children.setFlag(READONLY, (!factory.getInstance(status).isChangeOnMboAllowed()));
            }
          }
        }
      }
    } catch (RemoteException e) {
      throw new MXApplicationException("system", "remoteexception");
    }
  }

  @Override
  public void initFieldFlagsOnMbo(String attribute) throws MXException {

    super.initFieldFlagsOnMbo(attribute);

    try {
      // Relies on add or init having set the behavior before the field flags are initialised.
      characteristics.getBehavior().setEditabilityAttribute(this, characteristics, attribute);
    } catch (RemoteException e) {
      throw new MXApplicationException("system", "remoteexception");
    }
  }

  @Override
  public void changeStatus(String newStatus, Date statusDate, String memo, long access) throws MXException, RemoteException {

    // The current status is read before the change so that an unchanged status can be rejected.
    String currentStatus = this.getString("status");
    MboValue numberMboValue = getMboValue(characteristics.getNumberField());
    String[] params = { numberMboValue.getColumnTitle(), numberMboValue.getString(), newStatus };

    // When bidi is enabled, the message parameters are wrapped for the user's language.
    if (BidiUtils.isBidiEnabled()) {
      params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
      params[1] = BidiUtils.buildAndPush(this.getName(), characteristics.getNumberField(), params[1], getUserInfo().getLangCode());
      params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());
    }

    // The comparison is case-sensitive against the stored status value.
    if (currentStatus.equals(newStatus)) {
      throw new MXApplicationException("plusgsystem", "statusChangeFailure", params);
    }

    super.changeStatus(newStatus, statusDate, memo, access);
    // The success warning is added only after the kernel accepts the change. The behavior is
    // refreshed last so that it follows the new internal status.
    this.getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
    characteristics.setBehavior(getBehavior(this.getInternalStatus()));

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

    // A field is left out of the copy when either check returns true.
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
    // The business check runs before the kernel's check, so its error is the one reported first.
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
    // The business delete logic runs before the kernel marks this mbo deleted.
    PlusGBasicMboBO.delete(this, characteristics, accessModifier);
    super.delete(accessModifier);
  }

  @Override
  public void setFactoryClass(PlusGMboBehaviorFactory factory) {
    this.factory = factory;
  }

  private PlusGIMboBehavior getBehavior(String status) throws MXApplicationException {

    // Called from add and init, so a factory must be set before either runs.
    if (factory == null) {
      throw new MXApplicationException("plusgsystem", "behaviorFactoryNotSet");
    }
    return factory.getInstance(status);
  }

  /**
   * This method have to be implemented by each mbo to declare which attributes
   * depend on which master attribute.
   */
  protected abstract void setAttributeDependency();

  @Override
  public PlusGBasicMboCharacteristics getMboCharacteristics() {
    return characteristics;
  }

  @Override
  public void appValidate() throws MXException, RemoteException {
    super.appValidate();
    PlusGBasicMboBO.validateExclusiveORAttributes(this, this.getMboCharacteristics());
  }

  /**
   * The argument enables or disables owner history. A null factory lists the relationship as a child
   * while init skips setting its flag.
   */
  public void setOwnerHistory(boolean ownerhistory) {
    isEnabledOwnerHistory = ownerhistory;
    getMboCharacteristics().addChildren("PLUSGOWNERHISTORY", null);
  }

  @Override
  protected void save() throws MXException, RemoteException {
    // Record an owner history entry when the owner or owner group changed
    if ( isEnabledOwnerHistory && (this.getMboValue("OWNER").isModified() || this.getMboValue("OWNERGROUP").isModified()) ) {
      getMboSet("PLUSGOWNERHISTORY").add(NOACCESSCHECK);
    }
    
    super.save();
  }

  @Override
  public void setOwnership(boolean isGroup, String owner) throws RemoteException, MXException {
    
    // Closed records reject ownership changes. The message shows the number field's title and
    // value.
    if (this.getInternalStatus().equalsIgnoreCase("CLOSED")) {
      
      String numberField = this.getMboCharacteristics().getNumberField();
      String[] params = { this.getMboValueInfoStatic(numberField).getTitle(), this.getMboValueData(numberField).getData() };

      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
        params[1] = BidiUtils.buildAndPush(this.getName(), numberField, params[1], getUserInfo().getLangCode());
      }

      throw new MXAccessException("plusgsystem", "invalidOwnerChange", params);
    }
    
    // Only one of ownergroup or owner is written, with NOACCESSCHECK.
    if (isGroup) {
      setValue("ownergroup", owner, NOACCESSCHECK);
    } else {
      setValue("owner", owner, NOACCESSCHECK);
    }
  }
}
