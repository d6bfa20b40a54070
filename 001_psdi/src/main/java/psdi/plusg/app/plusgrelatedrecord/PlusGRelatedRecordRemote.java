package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGRelatedRecordRemote extends MboRemote {

  /**
   * KEY is the column read into the record's own recordkey. CLASS is the class name stored. RELKEY
   * is the column read into relatedreckey when the record is the other side.
   */
  public static enum RelatedRecordKeyClass
  {
    KEY, CLASS, RELKEY;
  }

  /**
   * ORIGINATOR_FOLLOWUP gives each direction a different type, while RELATED gives both the same
   * type.
   */
  public static enum Relationships
  {
    ORIGINATOR_FOLLOWUP, RELATED
  }

  /**
   * The method returns null when either value is empty, and throws when no matching record exists.
   */
  public MboRemote validateRelTkIdAndRelTkClass(boolean isClassReflec, String relatedWO, String relatedWOClass)
      throws MXException, RemoteException;

  /**
   * Copy the selected Permits to Work into the owner's related permit set,
   * warning about permits that are already related.
   *
   * @param selectedPTWSet
   *          selection set
   * @throws MXException
   * @throws RemoteException
   */
  public void copyPTWToRelatedRecSet(MboSetRemote selectedPTWSet) throws MXException, RemoteException;

}
