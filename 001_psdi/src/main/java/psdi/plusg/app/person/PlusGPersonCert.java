/*
 * Certification record that belongs to a person and keeps the owning person's certified flag in
 * step with it. Adding a record under a person copies the person's id and sets that flag, and
 * deleting the last remaining record clears it. init locks pertypenum on records that already
 * exist, then runs initFields. initFields makes the date fields depend on certachieved.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PersonRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPersonCert extends Mbo implements PlusGPersonCertRemote
{
  /**
   * Locked by init only when the record is not newly added, so pertypenum can be set on creation
   * but not changed later.
   */
  protected final String[] READONLY_AFTER_SAVE_FIELDS = { "pertypenum" };
  
  public PlusGPersonCert(MboSet mboset)
    throws RemoteException
  {
    super(mboset);
  }

  public void init()
    throws MXException
  {
    super.init();
    if (!toBeAdded()) {
      setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
    }
    try {
      initFields();
    } catch (RemoteException rex) {
      throw new MXApplicationException("system","remoteexception");
    }
  }
  
  public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote niMbo = getOwner();
    if ((niMbo instanceof PersonRemote)) {
      MboRemote person = niMbo;
      // Ownership is checked first, so a record created outside a person keeps whatever personid
      // it was given.
      setValue("personid", person.getString("personid"), 11L);
      if (!person.getBoolean("plusgiscertified")) {
        person.setValue("plusgiscertified", true, 11L);
      }
    }
  }
  
  public void delete(long accessModifier)
    throws MXException, RemoteException
  {
    super.delete(accessModifier);
    // Clear the owner's certified flag once no certification remains
    if (getThisMboSet().count(16) == 0) {
      MboRemote niMbo = getOwner();
      if ((niMbo instanceof PersonRemote)) {
        niMbo.setValue("plusgiscertified", false, 11L);
      }
    }
  }
  
  public void initFields()
    throws RemoteException, MXException
  {
    // Only the value 1 counts as achieved. For example, 0 makes both dates read-only and nulls
    // them, while 1 makes dateachieved required and both dates editable.
    boolean canAchieve = getInt("certachieved") == 1;
    setFieldFlag("dateachieved", MboConstants.REQUIRED, canAchieve);
    setFieldFlag("dateachieved", MboConstants.READONLY, !canAchieve);
    setFieldFlag("validuntil", MboConstants.READONLY, !canAchieve);
    if (!canAchieve) {
      setValueNull("dateachieved", MboConstants.NOACCESSCHECK);
      setValueNull("validuntil", MboConstants.NOACCESSCHECK);
    }
  }
}
