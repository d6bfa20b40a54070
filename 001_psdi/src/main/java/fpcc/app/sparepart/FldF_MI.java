/*
 * Lookup domain for a spare part's F_MI field that lists same-org F_AMMI rows. Choosing a row
 * copies its mi and subunit into f_mi and f_subunit.
 */
package fpcc.app.sparepart;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_MI extends MAXTableDomain
{
  public FldF_MI(MboValue mbv)
  {
    super(mbv);
    setRelationship("F_AMMI", "orgid=:orgid");
    String localkeys[] = { "f_mi", "f_subunit" };
    String remotekeys[] = { "mi", "subunit" };
    setLookupKeyMapInOrder(localkeys, remotekeys);
  }

  /**
   * Sets the criteria again on each call, so clearing F_SUBUNIT widens the list back to every MI
   * row of the record's asset.
   */
  public MboSetRemote getList() throws MXException, RemoteException
  {
    String subunit = getMboValue("F_SUBUNIT").getString();
    if ((subunit != null) && (!subunit.equals("")))
      setListCriteria("assetnum=:assetnum and subunit=:f_subunit");
    else {
      setListCriteria("assetnum=:assetnum");
    }
    return super.getList();
  }
}
