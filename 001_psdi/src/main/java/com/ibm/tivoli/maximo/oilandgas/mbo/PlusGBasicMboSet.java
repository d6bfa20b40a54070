package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This abstract class is the basic class for all PlusG mbo sets. It provides
 * the construction logic shared by each mbo set.
 */
public abstract class PlusGBasicMboSet extends MboSet implements MboSetRemote {

  /**
   * Stays null until the first addSaveDependency call. canAdd skips the check while it is null or
   * empty.
   */
  Set<String> saveDependency = null;

  public PlusGBasicMboSet(MboServerInterface msi) throws RemoteException {
    super(msi);
  }

  /**
   * Returns the business object instance of this set. Each mbo set must
   * implement it.
   * 
   * @param ms
   *          MboSet
   * @return Mbo
   * @throws MXException
   * @throws RemoteException
   */
  protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

  /**
   * Add a save dependency to a relationship of the owner. When we add an mbo,
   * the related set of the owner must be saved first.
   * 
   * @param relationship
   *          Relationship on owner mbo
   */
  public void addSaveDependency(String relationship) {
    if (saveDependency == null) {
      saveDependency = new HashSet<String>();
    }

    saveDependency.add(relationship);
  }

  @Override
  public void canAdd() throws MXException {

    boolean blockAdd = false;
    try {

      // Save dependency
      if (saveDependency != null && !saveDependency.isEmpty()) {
        for (String relationship : saveDependency) {
          // Any owner relationship with unsaved changes blocks the add. An owner must exist once
          // dependencies have been registered.
          if (getOwner().getMboSet(relationship).toBeSaved()) {
            throw new MXApplicationException("plusgsystem", "mustSave");
          }
        }
      }

      // With no owner the set counts as empty, so READONLY alone decides.
      boolean ownerEmpty = true;
      if (getOwner() != null) {
        MboRemote owner = getOwner();
        if (owner.getMboSet(this.getName()) != null) {
          ownerEmpty = owner.getMboSet(this.getName()).isEmpty();
        } else {
          // Falls back to this set when the owner returns no set under this set's name.
          ownerEmpty = isEmpty();
        }
      }

      if (ownerEmpty) {
        blockAdd = this.isFlagSet(READONLY);
      } else if (getOwner() != null) {
        // When rows exist, the behavior of row 0 decides. That row must be a PlusGIBasicMbo whose
        // behavior is already set.
        blockAdd = !((PlusGIBasicMbo) this.getMbo(0)).getMboCharacteristics().getBehavior().isChangeOnMboAllowed();
      }
    } catch (RemoteException e) {
      throw new MXApplicationException("system", "remoteexception");
    }

    if (blockAdd) {
      throw new MXApplicationException("plusgsystem", "cannotAddNewRow");
    }

    // The checks above run before the kernel's own canAdd checks.
    super.canAdd();
  }
}
